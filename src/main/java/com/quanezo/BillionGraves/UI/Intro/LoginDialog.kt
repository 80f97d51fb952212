/*
 * Shows a sign-in dialog that can switch to a registration form, checks the fields, and sends them
 * to UserService. The dialog has no mode field; which mode it is in comes from whether the
 * username field is visible, and clicking the title flips it. When keyboard events arrive, the
 * dialog grows to full width with square corners while the keyboard is open and returns to a
 * rounded, 80%-width card when it closes. A successful server reply is stored through
 * ActivityMethods and Settings, and the hosting activity is told if it implements OnLoginListener.
 * Failed calls only hide the spinner.
 */
package com.quanezo.BillionGraves.UI.Intro

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.mikepenz.iconics.view.IconicsImageView
import com.quanezo.BillionGraves.ActivityMethods
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.Settings
import com.quanezo.BillionGraves.services.UserService
import com.quanezo.BillionGraves.util.DeviceMethods
import com.quanezo.BillionGraves.util.KeyboardVisibilityEvent
import com.quanezo.BillionGraves.util.KeyboardVisibilityEventListener
import com.quanezo.BillionGraves.util.StringUtils
import com.rengwuxian.materialedittext.MaterialEditText

class LoginDialog : DialogFragment(), KeyboardVisibilityEventListener {
    var dialogWidth = 0.0
    var decorView: View? = null
    var dialogHeight = 0.0
    var lastVisibleDecorViewHeight = 0
    val MIN_KEYBOARD_HEIGHT_PX = 150
    var lastKeyboardHeight = 0
    var windowVisibleDisplayFrame = Rect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes are computed here but only applied in onResume, once the dialog window exists. For
        // example, on a 1080 by 2400 pixel screen the width is 864 and the height is 1920 or the
        // 520dp value, whichever is smaller.
        dialogWidth = resources.displayMetrics.widthPixels * 0.8
        dialogHeight = Math.min(
            resources.displayMetrics.heightPixels * 0.8,
            DeviceMethods.dipToPixels(520, context).toDouble()
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBounceInFromTop
        // 16 = SOFT_INPUT_ADJUST_RESIZE
        dialog.window?.setSoftInputMode(16)
        // Kept after creation; nothing else in this class reads it.
        decorView = dialog.window?.decorView

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.login_dialog, container, false)

        // The window background is replaced so the rounded-corner shape shows instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.login_dialog_bg)
        val drawable =
            resources.getDrawable(R.drawable.login_dialog_bg) as GradientDrawable
        // Sets the radius on the drawable instance loaded here from the same resource;
        // onVisibilityChanged later switches it between 0 and 30dp.
        drawable.cornerRadius = DeviceMethods.dipToPixels(30, activity).toFloat()

        return v
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the sizes from onCreate or from the last keyboard event are
        // restored when the dialog comes back.
        dialog?.window?.setLayout(dialogWidth.toInt(), dialogHeight.toInt())
        // The activity can be null while detached; in that case no keyboard listener is
        // registered.
        activity?.let { activity ->
            KeyboardVisibilityEvent.setEventListener(activity, this, this)
        }
    }

    /**
     * Called with the keyboard state and a height value, which is used as the dialog height cap
     * while the keyboard is open.
     */
    override fun onVisibilityChanged(isOpen: Boolean, height: Int) {
        if (isOpen) {
            dialogWidth = resources.displayMetrics.widthPixels.toDouble()
            DeviceMethods.dipToPixels(500, context)
            // The height never exceeds the screen height, even if the reported height is larger.
            dialogHeight =
                Math.min(
                    resources.displayMetrics.heightPixels.toDouble(),
                    height.toDouble()
                )
            dialog?.window?.setLayout(dialogWidth.toInt(), dialogHeight.toInt())

            (requireView().findViewById<ScrollView>(R.id.scrollView).layoutParams as RelativeLayout.LayoutParams).let {
                it.topMargin = DeviceMethods.dipToPixels(10, activity)
                requireView().findViewById<ScrollView>(R.id.scrollView).layoutParams = it
            }
            val drawable =
                resources.getDrawable(R.drawable.login_dialog_bg) as GradientDrawable
            drawable.cornerRadius = 0f
        } else {
            // These closed-keyboard sizes cap the height at 500dp, while onCreate caps it at
            // 520dp. After the first keyboard cycle, the 500dp cap stays in effect.
            dialogWidth = resources.displayMetrics.widthPixels * 0.8
            dialogHeight = Math.min(
                resources.displayMetrics.heightPixels * 0.8,
                DeviceMethods.dipToPixels(500, context).toDouble()
            )
            dialog?.window?.setLayout(dialogWidth.toInt(), dialogHeight.toInt())

            (requireView().findViewById<ScrollView>(R.id.scrollView).layoutParams as RelativeLayout.LayoutParams).let {
                // The 80dp top margin leaves room above the form when the keyboard is hidden.
                // While the keyboard is open it shrinks to 10dp.
                it.topMargin = DeviceMethods.dipToPixels(80, activity)
                requireView().findViewById<ScrollView>(R.id.scrollView).layoutParams = it
            }
            val drawable =
                resources.getDrawable(R.drawable.login_dialog_bg) as GradientDrawable
            drawable.cornerRadius = DeviceMethods.dipToPixels(30, activity).toFloat()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here rather than in onCreateView, because requireView() only
        // returns the view after onCreateView has returned it.
        requireView().findViewById<RelativeLayout>(R.id.title).setOnClickListener {
            toggleLoginRegister()
        }
        requireView().findViewById<TextView>(R.id.terms).setOnClickListener {
            showTermsOfUse()
        }
        requireView().findViewById<TextView>(R.id.privacy).setOnClickListener {
            showPrivacyPolicy()
        }
        requireView().findViewById<IconicsImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<IconicsImageView>(R.id.login).setOnClickListener {
            loginOrRegister()
        }

        // The username validator only takes effect in register mode; in login mode checkFields
        // never validates this field.
        requireView().findViewById<MaterialEditText>(R.id.username)
            .addValidator(StringUtils.EmptyValidator("Please enter a username"))
        // Each field gets a format check plus an empty check. validate() on MaterialEditText runs
        // all of them.
        requireView().findViewById<MaterialEditText>(R.id.email)
            .addValidator(StringUtils.EmailValidator("Invalid email address"))
            .addValidator(StringUtils.EmptyValidator("Please enter an email address"))

        requireView().findViewById<MaterialEditText>(R.id.password)
            .addValidator(StringUtils.PasswordValidator("Invalid password"))
            .addValidator(StringUtils.EmptyValidator("Please enter a password"))

        // Pressing Done on the password field submits the form. Returning false leaves the key
        // event unconsumed, so the keyboard's default Done handling still runs.
        requireView().findViewById<MaterialEditText>(R.id.password)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginOrRegister()
                }
                false
            }
    }

    fun loginOrRegister() {
        // Chooses the request by the current visibility of the username field.
        if (isLogin) {
            login()
        } else {
            register()
        }
    }

    fun login() {
        // Invalid fields show their errors and stop here, before any network call or spinner.
        if (!checkFields()) {
            return
        }

        showLoading(getString(R.string.logging_in))

        // The password is read before the call and passed on to saveUser, because the server reply
        // is not read for it.
        val password =
            requireView().findViewById<MaterialEditText>(R.id.password).text.toString()

        UserService.login(
            requireView().findViewById<MaterialEditText>(R.id.email).text.toString(),
            password,
            UserService.LoginCallback { err: Exception?, result: JsonObject? ->
                hideLoading()
                // On error the spinner is hidden and nothing else happens: the dialog stays open
                // with the typed values.
                if (err != null) {
                    return@LoginCallback
                }

                saveUser(result, password)
            },
            context,
            this
        )
    }

    /**
     * Hides the keyboard through the email field's window before closing. This runs for the close
     * icon, after a successful save and for any other dismiss() call. requireView() throws if the
     * view was never created.
     */
    override fun dismiss() {
        DeviceMethods.dismissKeyboard(
            requireView().findViewById<MaterialEditText>(R.id.email),
            context
        )
        super.dismiss()
    }

    fun register() {
        if (!checkFields()) {
            return
        }

        // Same flow as login, with a different spinner text and the username field sent as well.
        showLoading(getString(R.string.registering))

        val password =
            requireView().findViewById<MaterialEditText>(R.id.password).text.toString()
        UserService.register(
            requireView().findViewById<MaterialEditText>(R.id.username).text.toString(),
            requireView().findViewById<MaterialEditText>(R.id.email).text.toString(),
            password,
            UserService.RegisterCallback { err: Exception?, result: JsonObject? ->
                hideLoading()
                if (err != null) {
                    return@RegisterCallback
                }
                saveUser(result, password)
            },
            context,
            this
        )
    }

    /**
     * A null result does nothing and leaves the dialog open. The keys user_id, user_name and
     * users_email are read without has() checks, so they must be present. Every other key is
     * optional and skipped when absent.
     */
    private fun saveUser(result: JsonObject?, userPassword: String) {
        if (result != null) {
            val userId = result["user_id"].asInt
            val userName = result["user_name"].asString
            val usersEmail: String = result["users_email"].asString
            // A missing verified flag is stored as the string "0".
            val verified: String = if (result.has("verified")) {
                result["verified"].asString
            } else {
                "0"
            }
            // Read before the has() check; it is only used inside that check, where it cannot be
            // absent.
            val referrer = result["referrer"]
            if (result.has("users_avatar")) {
                ActivityMethods.setValue(
                    "users_avatar",
                    result["users_avatar"]?.asString,
                    activity
                )
            }
            if (result.has("transcribed_count")) {
                ActivityMethods.setValue(
                    "images_transcribed",
                    result["transcribed_count"].asInt,
                    activity
                )
            }
            if (result.has("cemeteries_visited")) {
                ActivityMethods.setValue(
                    "cemeteries_visited",
                    result["cemeteries_visited"].asInt,
                    activity
                )
            }
            if (result.has("images_uploaded")) {
                ActivityMethods.setValue(
                    "images_uploaded",
                    result.get("images_uploaded").asInt,
                    activity
                )
            }
            if (result.has("helped_count")) {
                ActivityMethods.setValue("helped_count", result["helped_count"].asInt, activity)
            }
            // A JSON null referrer is stored as null, not as the text "null".
            if (result.has("referrer")) {
                ActivityMethods.setValue(
                    "referrer",
                    if (referrer.isJsonNull) null else referrer.asString,
                    activity
                )
            }

            // If user_permissions is present, it must contain USER_ALLOW_VIDEO, or the asBoolean
            // call fails.
            if (result.has("user_permissions")) {
                val userPermissions = result["user_permissions"].asJsonObject
                Settings.setHasVideoPermission(
                    userPermissions["USER_ALLOW_VIDEO"].asBoolean,
                    activity
                )
            }

            // The core account fields and the typed password are saved here, after the optional
            // counters and permissions above.
            ActivityMethods.saveUserData(
                userId,
                userName,
                usersEmail,
                userPassword,
                verified,
                activity
            )
            // Resets that flag to false, since this path signs in with email and password.
            ActivityMethods.setIsFacebookLogin(false, activity)

            // Only activities implementing OnLoginListener are told about the sign-in. Others just
            // see the dialog close.
            activity?.let { activity ->
                if (activity is OnLoginListener) {
                    (activity as OnLoginListener).onLogin()
                }
            }
            dismiss()
        }
    }

    /**
     * In login mode, email and password must be valid. In register mode, username must also be
     * valid and termsAgree must be checked. Because || stops at the first failure, fields after an
     * invalid one are not validated and show no error on that pass.
     */
    private fun checkFields(): Boolean {
        if (isLogin) {
            return if (!requireView().findViewById<MaterialEditText>(R.id.email).validate() || !requireView().findViewById<MaterialEditText>(
                    R.id.password
                ).validate()
            ) {
                false
            } else {
                true
            }
        } else {
            return if (!requireView().findViewById<MaterialEditText>(R.id.email).validate() || !requireView().findViewById<MaterialEditText>(
                    R.id.password
                ).validate() || !requireView().findViewById<MaterialEditText>(R.id.username)
                    .validate() || !requireView().findViewById<CheckBox>(R.id.termsAgree).isChecked
            ) {
                false
            } else {
                true
            }
        }
    }

    fun showTermsOfUse() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://cemetery-app.example/terms-of-use/")
        activity?.let {
            // The slide animation is only applied when startLink reports that the link was opened.
            if (ActivityMethods.startLink(it, intent))
                it.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right)
        }
    }

    fun showPrivacyPolicy() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://cemetery-app.example/privacy-policy")
        activity?.let {
            if (ActivityMethods.startLink(it, intent))
                it.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right)
        }
    }

    /**
     * The lookup may return null if the layout lacks the id; then nothing happens.
     */
    private fun hideLoading() {
        requireView().findViewById<RelativeLayout>(R.id.loading)?.let {
            it.visibility = View.GONE
        }
    }

    private fun showLoading(text: String = "Loading") {
        requireView().findViewById<RelativeLayout>(R.id.loading)?.let {
            it.visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.loadingText)?.let {
            it.text = text
        }
    }

    /**
     * The title text and the switch text swap places, so each click flips the two labels.
     */
    private fun toggleLoginRegister() {
        val temp = requireView().findViewById<TextView>(R.id.titleText).text

        requireView().findViewById<TextView>(R.id.titleText).text =
            requireView().findViewById<TextView>(R.id.switchTitle).text
        requireView().findViewById<TextView>(R.id.switchTitle).text = temp

        // isLogin is read before the visibility changes below, so it still reports the old mode.
        // Login mode reveals the username field and terms checkbox, which switches to register
        // mode, and the other way round.
        if (isLogin) {
            requireView().findViewById<MaterialEditText>(R.id.username).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.termsAgree).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<MaterialEditText>(R.id.username).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.termsAgree).visibility = View.GONE
        }
    }

    // Login mode is shown by a hidden username field
    private val isLogin: Boolean
        get() = requireView().findViewById<MaterialEditText>(R.id.username).visibility == View.GONE

    interface OnLoginListener {
        fun onLogin()
    }

    companion object {
        /**
         * Any fragment already tagged "dialog" is removed in the same transaction, so only one
         * such dialog is shown at a time. The transaction goes on the back stack, so Back pops it.
         * show() commits the transaction.
         */
        @JvmStatic
        fun showLoginDialog(activity: FragmentActivity) {
            val dialog = LoginDialog()
            val ft = activity.supportFragmentManager.beginTransaction()
            val prev = activity.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            dialog.show(ft, "dialog")
        }
    }
}
