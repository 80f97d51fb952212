/*
 * A settings screen that shows each stored preference as an on/off switch image and writes changes
 * back through ActivityMethods.setValue, plus static getters and setters that other code uses to
 * read the same keys. onCreate stores the activity in the static instance field, inflates the
 * layout, wires the handlers, then paints the switches from stored values. The language picker
 * applies a Locale, saves its code in the CommonPrefs store and finishes the screen, and
 * loadLocale later reapplies that saved code. Static methods that go through instance, such as
 * getUnits and refresh, need a Settings activity to have been created first.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanezo.BillionGraves.util.CameraMethods;

import java.util.Locale;

public class Settings extends Activity {
    /**
     * Last locale chosen by setLang or setLangLocal; setLang reads it back for its toast text.
     */
    private static Locale my_locale; 
    /**
     * Set in onCreate and used by the handlers and static helpers; it keeps pointing to the last
     * created Settings activity even after that one finishes.
     */
    public static Activity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.settings);
		// Handlers are attached before setSwitches paints the current values, and both need the
		// layout set above because they look views up by id.
		setClickFunctions();
		setSwitches();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	public void setClickFunctions() {

		findViewById(R.id.settingsButton).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Closes the screen, and overridePendingTransition right after finish replaces the
				// exit animation with a slide toward the bottom.
				instance.finish();
				instance.overridePendingTransition (R.anim.none, R.anim.slide_out_bottom);
			}
		});


		findViewById(R.id.autoUpload).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Auto-upload, preview and delete-after-upload exclude each other in threes: a
				// switch can't be flipped either way while both others are on, so this screen
				// never turns on the third one. Example: with preview and delete both on, tapping
				// auto-upload shows the alert and leaves all three values unchanged.
				if (getPreviewAfterCapture(instance) && getDeleteAfterUpload(instance)) {
					ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.you_cannot_auto_upload_if_preview_and_delete_after_upload_settings_are_turned_on), instance);
				}
				else {
					ImageView i = (ImageView)findViewById(R.id.autoUpload);
					// Flips the stored value and swaps the image to match; the image is set
					// directly here rather than re-read from storage.
					if ( getAutoUpload(instance) == true) {
						setAutoUpload(false, instance);
						i.setImageResource(R.drawable.offswitch);
					}
					else {
						setAutoUpload(true, instance);
						i.setImageResource(R.drawable.onswitch);
					}
				}
			}
		});

		findViewById(R.id.previewButton).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Same three-way rule as auto-upload, with auto-upload and delete-after-upload as
				// the other two switches.
				if (getAutoUpload(instance) && getDeleteAfterUpload(instance)) {
					ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.you_cannot_preview_if_auto_upload_and_delete_after_upload_settings_are_turned_on), instance);
				}
				else {
					ImageView i = (ImageView)findViewById(R.id.previewButton);
					if ( getPreviewAfterCapture(instance) == true) {
						setPreviewAfterCapture(false, instance);
						i.setImageResource(R.drawable.offswitch);
					}
					else {
						setPreviewAfterCapture(true, instance);
						i.setImageResource(R.drawable.onswitch);
					}
				}
			}
		});

		findViewById(R.id.deleteButton).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Same three-way rule, with preview and auto-upload as the other two switches.
				if (getPreviewAfterCapture(instance) && getAutoUpload(instance)) {
					ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.you_cannot_delete_after_upload_if_preview_and_auto_upload_settings_are_turned_on), instance);
				}
				else {
					ImageView i = (ImageView)findViewById(R.id.deleteButton);
					if ( getDeleteAfterUpload(instance) == true) {
						setDeleteAfterUpload(false, instance);
						i.setImageResource(R.drawable.offswitch);
					}
					else {
						setDeleteAfterUpload(true, instance);
						i.setImageResource(R.drawable.onswitch);
					}
				}
			}
		});

		findViewById(R.id.autoFocusSwitch).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Auto-focus has no dependency on the other switches, so a tap always toggles it.
				ImageView i = (ImageView)findViewById(R.id.autoFocusSwitch);
				if (getUseAutoFocus(instance) == true) {
					setUseAutoFocus(false, instance);
					i.setImageResource(R.drawable.offswitch);
				}
				else {
					setUseAutoFocus(true, instance);
					i.setImageResource(R.drawable.onswitch);
				}
			}
		});

		findViewById(R.id.postAllowButton).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				ImageView i = (ImageView)findViewById(R.id.postAllowButton);
				// post_allow reads as true when unset, so on a fresh install the first tap turns
				// it off.
				if (getPostAllow(instance) == true) {
					setPostAllow(instance, false);
					i.setImageResource(R.drawable.offswitch);
				}
				else {
					setPostAllow(instance, true);
					i.setImageResource(R.drawable.onswitch);
				}
			}
		});

		findViewById(R.id.logout_social).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Toast.makeText(instance, getString(R.string.you_have_been_successfully_logged_out_of_facebook_and_twitter), Toast.LENGTH_SHORT).show();
			}
		});

        findViewById(R.id.sendFeedbackEmail).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Builds a plain-text send intent prefilled with recipient, subject and a body
                // holding the device model and Android release, so support sees which device the
                // feedback came from.
                final Intent send = new Intent(android.content.Intent.ACTION_SEND);

                StringBuilder contents = new StringBuilder();

                contents.append("Device Name: ").append(Build.MODEL).append(" \n");
                contents.append("OS Version: ").append(Build.VERSION.RELEASE + "\n");

                send.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                send.putExtra(android.content.Intent.EXTRA_SUBJECT, "Memorial App Feedback");
                send.putExtra(android.content.Intent.EXTRA_TEXT, contents.toString());

                send.setType("text/plain");

                // createChooser makes the user pick the sending app each time, even if a default
                // handler for ACTION_SEND exists.
                final Intent sendToMail = Intent.createChooser(send, "Email:");
                Settings.instance.startActivity(sendToMail);
            }
        });

		findViewById(R.id.changeLanguage).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(instance, R.style.AlertDialogCustom));
				builder.setTitle("");
				// Item positions in this array must match the switch cases below, because the
				// dialog passes the tapped index; inserting a language shifts every later code.
				// Example: tapping Français (French) gives index 9, which calls changeLang with
				// fr.
				builder.setItems(new CharSequence[]
						{"English",  "العربية (Arabic)",  "Català (Catalan)",  "Hrvatski (Croatian)",  "čeština (Czech)", 
								"Dansk (Danish)", "Nederlands (Dutch)", "Eesti keel (Estonian)", "Suomi (Finnish)",  "Français (French)",
									"Deutsch (German)", "ελληνικά (Greek)","עִבְרִית (Hebrew)",  "Magyar (Hungarian)", "Italiano (Italian)",
										"Lietuvių kalba (Lithuanian)", "Norsk (Norwegian)", "Polski (Polish)", "Português (Brazil)", "Português (Portugal)", 
											"Русский язык (Russian)", "Slovenčina (Slovakian)", "Español (Spanish)", "Svenska (Swedish)", "Türkçe (Turkish)"},
						new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int item) {
                                switch (item) {
	                        	case 0:
	                        		// Each case calls changeLang, which applies the locale, saves
	                        		// the code and closes the screen, in that order.
	                        		changeLang("en");
	                        		break;
	                        	case 1:
	                        		changeLang("ar");
	                        		break;
	                        	case 2:
	                        		changeLang("ca");
	                        		break;
	                        	case 3:
	                        		changeLang("hr");
	                        		break;
	                        	case 4:
	                        		changeLang("cs");
	                        		break;
	                        	case 5:
	                        		changeLang("da");
	                        		break;
	                        	case 6:
	                        		changeLang("nl");
	                        		break;
	                        	case 7:
	                        		changeLang("et");
	                        		break;
	                        	case 8:
	                        		changeLang("fi");
	                        		break;
	                        	case 9:
	                        		changeLang("fr");
	                        		break;
	                        	case 10:
	                        		changeLang("de");
	                        		break;
	                        	case 11:
	                        		changeLang("el");
	                        		break;
	                        	case 12:
	                        		// The code stored here is iw, which toLocale passes to Locale
	                        		// unchanged since it contains no -r.
	                        		changeLang("iw");
	                        		break;
	                        	case 13:
	                        		changeLang("hu");
	                        		break;
	                        	case 14:
	                        		changeLang("it");
	                        		break;
	                        	case 15:
	                        		changeLang("lt");
	                        		break;
	                        	case 16:
	                        		changeLang("nb");
	                        		break;
	                        	case 17:
	                        		changeLang("pl");
	                        		break;
	                        	case 18:
	                        		// The part before -r becomes the Locale language code and the
	                        		// part after it the country.
	                        		changeLang("pt-rBR");
	                        		break;
	                        	case 19:
	                        		changeLang("pt-rPT");
	                        		break;
	                        	case 20:
	                        		changeLang("ru");
	                        		break;
	                        	case 21:
	                        		changeLang("sk");
	                        		break;
	                        	case 22:
	                        		changeLang("es");
	                        		break;
	                        	case 23:
	                        		changeLang("sv");
	                        		break;
	                        	case 24:
	                        		changeLang("tr");
	                        		break;
	                        }
	                  }
					});
					AlertDialog alert = builder.create();
		
					// Cancelling the dialog does nothing, so the current language stays.
					alert.setOnCancelListener(new OnCancelListener(){
					public void onCancel(DialogInterface dialog){
					}});
					
					alert.show();

				} // end on.click
		});

		
		
		findViewById(R.id.secondaryCameraKeyOptions).setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// Every event is consumed, including ACTION_DOWN, which Android requires for the
				// view to receive the following ACTION_UP; the chooser screen opens only on
				// release, so a gesture ending in ACTION_CANCEL opens nothing.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					return true;
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent s=new Intent();
					// The target activity is named by a class-name string, so renaming that class
					// will not be caught at compile time.
					s.setClassName(instance, "com.quanezo.BillionGraves.ChooseButtonAlert");
					instance.startActivity(s);
				}		
				return true;
			}
		});
		
		
		
		findViewById(R.id.unitsSystem).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(instance, R.style.AlertDialogCustom));
				builder.setTitle("");
				builder.setItems(new CharSequence[]{getString(R.string.metric), getString(R.string.standard)}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is metric and stores true, index 1 stores false; setUnits also
						// updates the label on screen.
						if (which == 0) {
							setUnits(true);
						}
						else if (which == 1) {
							setUnits(false);
						}
					}
				});
				AlertDialog alert = builder.create();

				alert.setOnCancelListener(new OnCancelListener(){
					public void onCancel(DialogInterface dialog){
					}
				});
				
				alert.show();

			} // end on.click
		});

		findViewById(R.id.userGuide).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/pages/help/mobileuserguide.php"));
				ActivityMethods.startLink(Settings.this, i);

			} // end on.click
		});
		
		
		findViewById(R.id.insideButton).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				ImageView i = (ImageView)findViewById(R.id.insideButton);
				// Inside mode has no dependency on the other switches, so a tap always toggles it.
				if ( getInsideMode(instance) == true) {
					setInsideMode(instance, false);
					i.setImageResource(R.drawable.offswitch);
				}
				else {
					setInsideMode(instance, true);
					i.setImageResource(R.drawable.onswitch);
				}
				
			}
		}); // end inside mode button
	
	}
	
	/**
	 * Paints each switch image and the version and units labels from stored values; it only reads
	 * storage, so it can be rerun to resync the screen.
	 */
	public void setSwitches(){
		
		ImageView i;

		//Get Auto-Upload Value
		i = (ImageView)findViewById(R.id.autoUpload);
		if ( getAutoUpload(instance) == true)
			i.setImageResource(R.drawable.onswitch);
		else
			i.setImageResource(R.drawable.offswitch);

		//Get previewAfterCapture Value
		i = (ImageView)findViewById(R.id.previewButton);
		if (getPreviewAfterCapture(instance) == false)
			i.setImageResource(R.drawable.offswitch);
		else
			i.setImageResource(R.drawable.onswitch);

		//Get deleteAfterUpload Value
		i = (ImageView)findViewById(R.id.deleteButton);
		if (getDeleteAfterUpload(instance) == false)
			i.setImageResource(R.drawable.offswitch);
		else
			i.setImageResource(R.drawable.onswitch);
		
		//Get autoFocus Value
		i = (ImageView)findViewById(R.id.autoFocusSwitch);
		if (Settings.getUseAutoFocus(instance) == false)
			i.setImageResource(R.drawable.offswitch);
		else
			i.setImageResource(R.drawable.onswitch);
				
		//Get post_allow Value
		i = (ImageView)findViewById(R.id.postAllowButton);
		if (Settings.getPostAllow(instance) == false)
			i.setImageResource(R.drawable.offswitch);
		else
			i.setImageResource(R.drawable.onswitch);
		
		//Get insideMode Value
		i = (ImageView)findViewById(R.id.insideButton);
		if (Settings.getInsideMode(instance) == false)
			i.setImageResource(R.drawable.offswitch);
		else
			i.setImageResource(R.drawable.onswitch);
		
		//Get Version#
		((TextView)findViewById(R.id.versionNumber)).setText(ActivityMethods.getAppVersionName(instance));
		
		//Get units_system value
        if(getUnits())
        	((TextView)findViewById(R.id.measurement)).setText(getString(R.string.metric));
        else
        	((TextView)findViewById(R.id.measurement)).setText(getString(R.string.standard));
		
	} //end setSwitches
	
	
	
	
	
	
	

//Get/Set Functions
	//Prefers SD card
	public static boolean getPrefersSDCard(Context context){		
		// Each accessor below pairs a key string with a default; a getter and its setter must use
		// the same key, and the default applies only while nothing is stored under it.
		return ActivityMethods.getValue("prefersSDCard", false, context);
	}

	public static boolean getUseAutoFocus(Activity activity){
		return ActivityMethods.getValue("autoFocus", false, activity);
	}
	
	public static void setUseAutoFocus(boolean use, Activity activity){
		ActivityMethods.setValue("autoFocus", use, activity);
	}
	
	//Is this a Samsung Galaxy Note Edge?
	public static boolean isSamsungEdge(Activity activity){		
		return ActivityMethods.getValue("samsungEdge", false, activity);
	}

	//Is this a Samsung Galaxy Note Edge?
	public static void setIsSamsungEdge(boolean val, Activity activity){
		ActivityMethods.setValue("samsungEdge", val, activity);
	}

	public static boolean getAutoUpload(Activity activity){
		return ActivityMethods.getValue("autoUpload", false, activity);
	}

	public static void setAutoUpload(boolean autoupload, Activity activity){
		ActivityMethods.setValue("autoUpload", autoupload, activity);
	}
	public static void setPrefersSDCard(boolean value, Context context){
		ActivityMethods.setValue("prefersSDCard", value, context);
	}

	public static boolean getPreviewAfterCapture(Activity activity){
		return ActivityMethods.getValue("previewAfterCapture", false, activity);
	}
	
	public static void setPreviewAfterCapture(boolean preview, Activity activity){
		ActivityMethods.setValue("previewAfterCapture", preview, activity);
	}
	
	public static CameraType getCameraType(Activity activity){
		// The default camera depends on video: unless both the camera-permission and show-video
		// flags are true (each read as false when unset), an unset cameraType yields Google,
		// otherwise CameraView. A stored value wins either way, so a saved ordinal of 0 gives
		// CameraView even without permission.
		if(!Settings.getHasVideoPermission(false, activity) || !Settings.getShowVideo(false, activity)) {
			return CameraType.get(ActivityMethods.getValue("cameraType", CameraType.Google.ordinal(), activity));
		}

		return CameraType.get(ActivityMethods.getValue("cameraType", CameraType.CameraView.ordinal(), activity));
	}

	/**
	 * Stored by ordinal through setCameraType, so reordering or inserting constants changes what
	 * already saved values mean.
	 */
	public enum CameraType {
		CameraView,
		Google,
		Fotoapparat;

		public String getName(){
			switch (this) {
				case CameraView:
					return App.app().getString(R.string.cameraview_camera);
				case Fotoapparat:
					return App.app().getString(R.string.fotoapparat_camera);
				case Google:
					return App.app().getString(R.string.google_camera_type);
				// Matches no current constant; it gives the switch a return on every path.
				default:
					return App.app().getString(R.string.google_camera_type);
			}
		}

		public boolean supportsVideo(Activity activity){
			switch (this) {
				case CameraView:
					return true;
				case Fotoapparat:
					return false;
				case Google:
					// Google reports video support only when CameraMethods.supportsCameraX says so
					// for this activity.
					return CameraMethods.supportsCameraX(activity);
				default:
					return CameraMethods.supportsCameraX(activity);
			}
		}

		/**
		 * Maps a stored ordinal back to a constant, falling back to Google outside 0 to length
		 * minus 1. Example: with three constants, 0 gives CameraView, 1 gives Google, and 3 or -1
		 * also give Google.
		 */
		public static CameraType get(int value){
			if(value < 0){
				return Google;
			}

			if(value < CameraType.values().length){
				return CameraType.values()[value];
			}

			return Google;
		}
	};

	public static void setCameraType(CameraType value, Activity activity){
		ActivityMethods.setValue("cameraType", value.ordinal(), activity);
	}
	
	public static int getFlashMode(Activity activity){
		// Flash mode is an int stored as given, 0 when unset; this class gives no meaning to its
		// values.
		return ActivityMethods.getValue("flash", 0, activity);
	}
	
	public static void setFlashMode(int flashMode, Activity activity){
		ActivityMethods.setValue("flash", flashMode, activity);
	}
	
	public static boolean getDeleteAfterUpload(Context context){
		return ActivityMethods.getValue("deleteAfterUpload", false, context);
	}

	public static boolean getPostAllow(Activity activity){
		// Unlike the other switches, post_allow reads as true when unset.
		return ActivityMethods.getValue("post_allow", true, activity);
	}

	public static void setPostAllow(Activity activity, boolean value){
		ActivityMethods.setValue("post_allow", value, activity);
	}

	public static boolean getInsideMode(Context context){
		return ActivityMethods.getValue("inside_mode", false, context);
	}

	public static void setInsideMode(Activity activity, boolean value){
		ActivityMethods.setValue("inside_mode", value, activity);
	}
	
	public static void setDeleteAfterUpload(boolean deleteAfterUpload, Activity activity){
		ActivityMethods.setValue("deleteAfterUpload", deleteAfterUpload, activity);
	}

	
	public static int setSecondaryCameraButton(Activity activity) {
		// Reads rather than writes: returns the stored secondaryCameraButton key code, or 84 while
		// none is stored.
		return ActivityMethods.getValue("secondaryCameraButton", 84, activity); //default to search key
	}
	
	public static void getSecondaryCameraButton(int value, Activity activity) {
		// Writes the given key code under secondaryCameraButton, the key the method above reads.
		ActivityMethods.setValue("secondaryCameraButton", value, activity);
	}

	//Store if user has given camera permissions
	public static boolean getHasVideoPermission(boolean permissionRequired, Activity activity){
		// The argument is the value returned while no flag is stored; getCameraType passes false.
		return ActivityMethods.getValue("hasCameraPermission", permissionRequired, activity);
	}

	//Store if user has given camera permissions
	public static void setHasVideoPermission(boolean hasCameraPermission, Activity activity){
		ActivityMethods.setValue("hasCameraPermission", hasCameraPermission, activity);
	}

	//Store if user wants to show the video screen
	public static boolean getShowVideo(boolean permissionRequired, Activity activity){
		return ActivityMethods.getValue("showVideo", permissionRequired, activity);
	}

	//Store if user wants to show the video screen
	public static void setShowVideo(boolean showVideo, Activity activity){
		ActivityMethods.setValue("showVideo", showVideo, activity);
	}

	public void changeLang(String lang_code)
    {
        // Order matters: setLang applies the locale now, saveLocale persists the code for
        // loadLocale, and refresh then finishes this activity, closing the settings screen.
        setLang(lang_code);
        saveLocale(lang_code);
        refresh();
    }
    
    public void setLang(String lang)
    {
        Locale locale = toLocale(lang);
        my_locale = locale;
        // Locale.setDefault changes the process-wide default, and updateConfiguration pushes the
        // locale into this activity's base resources so later getString calls use the new
        // language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        
        Toast.makeText(instance, "Language changed to: " + my_locale.getDisplayName(), Toast.LENGTH_LONG).show();
   }
    public static void setLangLocal(String lang)
    {
        // Does the locale part of setLang without needing an activity: it sets the JVM default and
        // my_locale but calls no updateConfiguration and shows no toast, which lets static code
        // such as loadLocale use it.
        Locale locale = toLocale(lang);
        my_locale = locale;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
   }
    
    public void saveLocale(String lang)
    {
        String langPref = "Language";
        // Uses its own CommonPrefs file with key Language, separate from the ActivityMethods
        // values; loadLocale must read the same file and key.
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        // commit writes synchronously, so the code is stored before refresh finishes the activity.
        editor.commit();
    }
    //Get last saved language
    public static void loadLocale(Context context)
    {
        String langPref = "Language";
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        // An empty string means no language was ever saved, and the current locale stays.
        String language = prefs.getString(langPref, "");
        if (language.length() > 0)
            setLangLocal(language);
    }

    static Locale toLocale(String lang)
    {
        // Splits an Android-style resource qualifier at -r: for pt-rBR, r is 2, giving language pt
        // and country BR (substring from r plus 2). Without -r, as in fr, the whole code becomes
        // the language.
        int r = lang.indexOf("-r");
        if (r < 0)
            return new Locale(lang);
        return new Locale(lang.substring(0, r), lang.substring(r + 2));
    }
    
    public void setUnits(boolean value)
    {
	
        // Stores true for metric, then relabels the measurement text so the change shows without
        // reloading the screen.
        ActivityMethods.setValue("units", value, instance);
        if(value)
        	((TextView)findViewById(R.id.measurement)).setText(this.getString(R.string.metric));
        else
        	((TextView)findViewById(R.id.measurement)).setText(this.getString(R.string.standard));
   }
    
    public static boolean getUnits()
    {
    	// Reads through the static instance, so a Settings activity must have been created; unset
    	// means false, shown as standard.
    	return ActivityMethods.getValue("units", false, instance);
   }
    
    public static void refresh(){
    	// Only finishes the last created Settings activity; nothing here recreates it.
    	instance.finish();
    }
}
