// Stand-in for libaums' UsbMassStorageDevice (the stick is a device): a mass-storage UsbDevice of the UsbManager whose one partition is a folder (system property usb.stick.dir, else <cache>/usb-stick); libaums' Partition, FileSystemFactory and streams stay real.
package com.github.mjdev.libaums;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.driver.BlockDeviceDriver;
import com.github.mjdev.libaums.fs.AbstractUsbFile;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.FileSystemFactory;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.partition.Partition;
import com.github.mjdev.libaums.partition.PartitionTableEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbMassStorageDevice {
    private static boolean registered;
    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private final File folder;
    private List<Partition> partitions = new ArrayList<>();

    private UsbMassStorageDevice(UsbManager usbManager, UsbDevice usbDevice, File folder) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        this.folder = folder;
    }

    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        File folder = new File(System.getProperty("usb.stick.dir", new File(context.getCacheDir(), "usb-stick").getPath()));
        List<UsbMassStorageDevice> found = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                // Only the interface class is checked, unlike libaums, which also requires the
                // SCSI transparent subclass, the bulk-only protocol and a bulk in and out
                // endpoint.
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                    found.add(new UsbMassStorageDevice(manager, device, folder));
                    break;
                }
            }
        }
        return found.toArray(new UsbMassStorageDevice[0]);
    }

    public void init() throws IOException {
        if (!usbManager.hasPermission(usbDevice)) throw new IllegalStateException("Missing permission to access usb device: " + usbDevice);
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("No stick folder " + folder);
        synchronized (UsbMassStorageDevice.class) {
            if (!registered) FileSystemFactory.registerFileSystem((entry, device) -> entry instanceof Folder ? new FolderFileSystem(((Folder) entry).root) : null);
            registered = true;
        }
        partitions = Collections.singletonList(Partition.createPartition(new Folder(folder), new BlockDeviceDriver() {
            public void init() { }
            // Reads from this driver give zeros and writes fail, whereas libaums' driver reads and
            // writes the stick's blocks; file data here goes through the folder instead.
            public void read(long offset, ByteBuffer buffer) { buffer.put(new byte[buffer.remaining()]); }
            public void write(long offset, ByteBuffer buffer) throws IOException { throw new IOException("read-only"); }
            public int getBlockSize() { return 512; }
        }));
    }

    public void close() {
        // Closing only drops the partitions, whereas libaums also releases the USB interface and
        // closes the device connection.
        partitions = new ArrayList<>();
    }

    public List<Partition> getPartitions() { return partitions; }

    public UsbDevice getUsbDevice() { return usbDevice; }

    private static class Folder extends PartitionTableEntry {
        final File root;
        Folder(File root) { super(0x0c, 0, 0); this.root = root; }
    }

    private static class FolderFileSystem implements FileSystem {
        private final File root;
        FolderFileSystem(File root) { this.root = root; }
        public UsbFile getRootDirectory() { return new FolderFile(root, root); }
        public String getVolumeLabel() { return root.getName(); }
        public long getCapacity() { return root.getTotalSpace(); }
        public long getOccupiedSpace() { return root.getTotalSpace() - root.getFreeSpace(); }
        public long getFreeSpace() { return root.getFreeSpace(); }
        public int getChunkSize() { return 4096; }
        public int getType() { return 0x0c; }
    }

    private static class FolderFile extends AbstractUsbFile {
        private File file;
        private final File root;
        FolderFile(File file, File root) { this.file = file; this.root = root; }
        public boolean isDirectory() { return file.isDirectory(); }
        public String getName() { return file.getName(); }
        public void setName(String name) throws IOException { moveTo(new File(file.getParentFile(), name)); }
        /**
         * Creation time, and access time below, both report the file's last-modified time, whereas
         * libaums reads each of them from its own FAT directory entry field.
         */
        public long createdAt() { return file.lastModified(); }
        public long lastModified() { return file.lastModified(); }
        public long lastAccessed() { return file.lastModified(); }
        public UsbFile getParent() { return isRoot() ? null : new FolderFile(file.getParentFile(), root); }
        public String[] list() { String[] names = file.list(); return names == null ? new String[0] : names; }
        public UsbFile[] listFiles() {
            String[] names = list();
            UsbFile[] files = new UsbFile[names.length];
            for (int i = 0; i < names.length; i++) files[i] = new FolderFile(new File(file, names[i]), root);
            return files;
        }
        public long getLength() { return file.length(); }
        public void setLength(long length) throws IOException { try (RandomAccessFile f = new RandomAccessFile(file, "rw")) { f.setLength(length); } }
        public void read(long offset, ByteBuffer buffer) throws IOException {
            try (RandomAccessFile f = new RandomAccessFile(file, "r")) { f.getChannel().read(buffer, offset); }
        }
        public void write(long offset, ByteBuffer buffer) throws IOException {
            try (RandomAccessFile f = new RandomAccessFile(file, "rw")) { f.getChannel().write(buffer, offset); }
        }
        public void flush() { }
        public void close() { }
        public UsbFile createDirectory(String name) throws IOException {
            File dir = new File(file, name);
            if (!dir.mkdir()) throw new IOException("Item already exists: " + name);
            return new FolderFile(dir, root);
        }
        public UsbFile createFile(String name) throws IOException {
            File f = new File(file, name);
            if (!f.createNewFile()) throw new IOException("Item already exists: " + name);
            return new FolderFile(f, root);
        }
        public void moveTo(UsbFile destination) throws IOException { moveTo(new File(((FolderFile) destination).file, file.getName())); }
        private void moveTo(File target) throws IOException {
            if (!file.renameTo(target)) throw new IOException("Could not move " + file);
            file = target;
        }
        public void delete() throws IOException { if (!file.delete()) throw new IOException("Could not delete " + file); }
        public boolean isRoot() { return file.equals(root); }
    }
}
