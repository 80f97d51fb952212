/*
 * Holds a fixed pool of field-work tips about filming gravestones, GPS use and uploading, and
 * hands out one at a time. A caller first draws a random index with getHintNumber and then fetches
 * the text with getHint. Keeping the index separate from the text lets a caller store, reuse or
 * compare the chosen tip's number. The pool is a private array inside a companion object, so every
 * caller shares the same list and only reaches it through these two functions.
 */
package com.quanezo.BillionGraves.UI.Camera

import kotlin.random.Random

class Hints {
    /**
     * The companion object makes both functions callable on the class itself, so no Hints instance
     * is needed.
     */
    companion object{
        private val hints = arrayOf("Keep walking at a brisk pace as you take video. Do not stop or pause when you come to a gravestone.",
            "Remember to always hold your phone in a horizontal position when taking video.",
            "When you are taking video, you do not need to wait for your camera to focus. Just keep walking.",
            "If you duplicate some of the gravestones that have already been documented, don't worry about it. They will easily be merged during the transcription process. We would rather have duplicates than to miss some of the gravestones.",
            "Keep walking quickly! Transcribers will be able to pause the film as needed to see the names and dates clearly.",
            "Only stop to clean dried grass or other debris off of gravestones if it would take 15 seconds or less to do so.",
            "If a floral arrangement is blocking the names and dates, angle your camera so you can see the information behind it. Or remove it and put it back when you are done.",
            "If you come to a large gravestone, back up so none of the names and dates will be cut off as you take video.",
            "The entire gravestone should appear inside your phone camera frame. Do not zoom in on just the names and dates.",
            "When you come to an obelisk, take photos rather than videos. Remember to use the chain icon to link the photos together.",
            "Obelisks often have information on all 4 sides. Use the chain icon to link the photos of all the sides together.",
            "Check the bottom of your screen to see if the name of the cemetery matches your current location. If the wrong cemetery name is listed, tap on it and then select the correct name.",
            "If you see circles with numbers on them when you open a map of a cemetery, zoom in until you can see the GPS markers for individual gravestones.",
            "Orange and green dots show where GPS-linked photos have already been taken by volunteers. Go to an area where there are no GPS markers to start taking video.",
            "Take video row-by-row of every gravestone.",
            "If there are scattered GPS markers on just some of the gravestones, redo the entire section with video.",
            "Stand back far enough that the names and dates can be seen straight-on rather than at an angle.",
            "As soon as you arrive at the cemetery, open the BillionGraves app so it has time to start establishing GPS connectivity.",
            "Tap on the map in the corner of your camera screen to determine where you are in relation to the gravestones around you that have already been documented.",
            "Tap on the map in the corner of your camera screen to enlarge it. The blue dot is the GPS location of the phone in your hand and it will move as you walk.",
            "When you tap on the map in the corner of your camera screen it will enlarge. Then tap on the word \"paths\" to see the blue walking paths for videos.",
            "When you toggle from the camera icon to the video icon, the recording button will change from white to red.",
            "The red button should be on the right side of your screen when you are taking videos. If the red button is on the left side, your videos will be upside down.",
            "There should be some border of grass or blue sky around the outer edge of the gravestone. None of the gravestone should be cut off.",
            "Transcribers can zoom in closer to see the names and dates. Stand back and record the entire gravestone at once.",
            "If you want to use one hand instead of two when taking video, that is fine, just be sure the screen stays horizontal.",
            "Try to arrive at the cemetery with a fully charged phone and a fully charged portable battery powerbank.",
            "Keep walking at a brisk pace that you can maintain throughout your time at the cemetery. It should take you no longer than a second or two to film each gravestone.",
            "If you were taking photographs, you would need to stop or pause at each gravestone to wait for your camera to focus. But since you will be taking video, you can just keep walking.",
            "As you are walking, be aware of any uneven ground so you don\u2019t trip. We do want you to stay safe at the cemetery.",
            "If the gravestones are different shapes and sizes, you may need to backup for larger gravestones and move in closer for smaller gravestones as you go down the rows.",
            "Not all cemeteries are laid out in neat rows. Just do the best you can to keep track of gravestones that are randomly placed.",
            "If a gravestone has two people listed on it, you do not need to zoom in on each person\u2019s information. Just stand back so the entire gravestone is in the image and quickly walk past it.",
            "Be sure the names and dates are completely inside the photo frame. If the gravestone is too large to fit in your screen, back up while you continue to take video.",
            "Do not to walk so close to the gravestones that the names and dates are partially cut off in the image frame.",
            "If there is a leaf or dried grass covering names or dates, quickly brush it out of the way.",
            "A cleaning cloth, rag, or brush tucked into your pocket could help you to quickly brush off dried grass. But only clean off gravestones if it would take just 15 seconds or less.",
            "If it would take longer than 15 seconds to make the names and dates visible, just film it in its current state and move on to the next gravestone.",
            "If a gravestone is overgrown and it would take longer than 15 seconds to be able to see the names and dates, then just film the gravestone as it is. We will have volunteers return later to take images of those graves.",
            "Where possible, try to angle your body to avoid casting a shadow over the gravestone information.",
            "You can usually point the camera slightly ahead or behind of where you are walking as that you film the headstones to avoid casting your shadow over the names and dates.",
            "If the sun and shadows are making it difficult to see the names and dates, you could hold an umbrella in one hand as you film to even out the lighting.",
            "Be careful not to let your fingers get in the way of the camera lens.",
            "When there is just one letter or number on a stone - rather than names and dates - it is a cemetery plot marker, not a gravestone.",
            "If a cemetery plot marker happens to appear in your videos just because it is next to a gravestone, that\u2019s okay, but you don\u2019t need to walk out of your way to take video of cemetery plot markers.",
            "When you take video of a family plot, don't worry about how the family members are related to each other or the order in which they are filmed, just take video of all the gravestones and keep walking.",
            "If a cemetery manager or groundskeeper asks what you are doing while you are documenting gravestones, you could say something like, \u201cI am helping to create a GPS map for this cemetery so visitors can easily find the gravestones here.\u201d",
            "If you are asked by a staff member to leave a cemetery, do so politely and then let your team leader know so this can be documented for future reference.",
            "While you are at the cemetery, take a photo of the cemetery gates or the entrance sign.",
            "Tap on the gate icon to take a photo of the cemetery entrance gates or sign.",
            "If the GPS connection is good, there will be a green ring around the red recording button. If the ring around the button is yellow or red, wait a little while for your phone to establish the GPS connection.",
            "If you are having trouble establishing GPS connectivity, just wait for about 5 - 10 minutes. It should happen automatically.",
            "If you have been filming upright gravestones and then come to a flat gravestone, tilt your camera so that the names and dates can be seen.",
            "Each mausoleum should be recorded as its own video. Step back until you can see the entire mausoleum. Start your video. Keep the video running until you have finished recording any visible names or dates on the outside and on the inside.",
            "If you encounter a public mausoleum building, take video by scanning the wall of names, going over each name individually.",
            "If you have any trouble with GPS connectivity when you are taking video indoors, go to the main screen of the app and select \u201csettings\u201d. Then toggle the \u201cuse indoors\u201d feature on.",
            "When you are finished taking video for the day, go home, plug in your phone, and connect to WiFi.",
            "After you tap the orange upload button, it is important to leave the app open until all of the videos have been uploaded.",
            "The number of videos will start to go down as your videos are uploaded. When the number gets down to  zero, your videos will have uploaded and the numbers will disappear.",
            "Once you are confident that your videos are uploading correctly on a regular basis, you may want to go to your settings within the BillionGraves app and toggle on the \u201cdelete after upload\u201d button.",
            "To upload your videos, connect to WiFi and plug your phone in. From the main screen of the app, tap on \u201cphotos\u201d and then tap on the orange button labeled \u201cupload\u201d. Leave the app on while you upload.",
            "If the upload fails, tap \u201ccancel\u201d and then tap \u201cupload\u201d again.",
            "If you have trouble uploading your videos, it is most likely due to slow internet upload speeds. Try uploading just before you go to bed and leave the app open all night.",
            "Do not uninstall the app unless BillionGraves instructs you to do that. It would cause any videos that have not been uploaded yet to be erased.",
            "Your internet upload speeds will determine how fast your videos will upload.",
            "If your internet upload speeds are slow try uploading just before you go to bed, and leave the app on as you sleep, so that the app will not be interrupted by other phone activity.",
            "To see the blue video walking path lines on your computer, click on the link for the cemetery and then refresh your page.",
            "When you finish taking video of an entire cemetery, email your team leader to let them know. Remember to include the cemetery URL.",
            "If you are not able to complete a cemetery due to there being locked gates, no trespassing signs, or if it is inaccessible in the woods or in someone\u2019s backyard - send an email to your team leader to let them know. Include the cemetery URL.")
        /**
         * Returns the text at that position without checking the range. An index below zero or at
         * or above the array size throws an ArrayIndexOutOfBoundsException, so indices should come
         * from getHintNumber.
         */
        fun getHint(index: Int): String {
            return hints[index]
        }
        fun getHintNumber(): Int{
            // Random.nextInt(size) returns a value from 0 up to size minus 1, so the result is
            // always a valid index for getHint. Each tip is equally likely, and repeats between
            // calls are possible.
            return Random.nextInt(hints.size)
        }
    }

}
