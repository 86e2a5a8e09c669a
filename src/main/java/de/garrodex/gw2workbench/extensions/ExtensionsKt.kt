/*
 * Extension helpers shared across the app: they detect night mode, show or hide views and the soft
 * keyboard, check build template chat codes, run code once after a MotionLayout transition,
 * flatten specialization trait ids, rebuild a request URL from its headers and strip markup from
 * text. Each helper is standalone; none keeps state between calls.
 */
@file:JvmName("ExtensionsKt")

package de.garrodex.gw2workbench.extensions

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import de.garrodex.gw2workbench.helper.EmptyTransitionListener
import de.garrodex.gw2workbench.model.Specialization
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * The uiMode is masked down to its night bits. Missing resources or configuration give null, which
 * falls to else, so only UI_MODE_NIGHT_YES returns true.
 */
@JvmName("isDarkModeEnabled")
fun Context.darkModeEnabled(): Boolean =
    when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }

fun View.setVisible(visible: Boolean, whenFalse: Int = View.GONE) = ViewUtilsKt.setVisible(this, visible, whenFalse)

fun TextView.isTextEllipsized() = ViewUtilsKt.isTextEllipsized(this)

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/**
 * The text between "[&" and "]" must be base64: whole groups of four characters, optionally ending
 * in a padded group. For example, "[&AAAA]" and "[&AAA=]" match, but "[&AAA]" does not; "[&]" also
 * matches.
 */
fun String.isValidBuildTemplateChatCode() =
    !isBlank() && Regex("""\[&((?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?)]""").matches(this)

fun MotionLayout.runAfterTransition(runnable: () -> Unit) {
    addTransitionListener(object : EmptyTransitionListener() {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            // The listener removes itself before running the callback, so the runnable fires only
            // on the first completed transition after registration.
            removeTransitionListener(this)
            runnable.invoke()
        }
    })
}

fun Array<out Specialization?>.toTraitIdList(): List<Int> {
    val result = mutableListOf<Int>()
    // Null specializations are skipped, and trait ids are appended in array order with duplicates
    // kept.
    asList().filterNotNull().toList().forEach {
        result.addAll(it.traits)
    }
    return result
}

// Moves the authorization and schema version headers into query parameters
fun Request.urlWithHeaders(): HttpUrl {
    val token = header("Authorization")
    val version = header("X-Schema-Version")

    val builder =
        url.newBuilder()
    token?.let {
        // Every "Bearer " occurrence is removed from the token. The headers stay on the request;
        // only the returned URL carries the parameters.
        builder.addQueryParameter("access_token", token.replace("Bearer ", ""))
    }
    version?.let {
        builder.addQueryParameter("v", version)
    }
    return builder.build()
}

/**
 * Line-break tags become newlines before the non-greedy pattern drops every other tag, so
 * "a<br><b>b</b>" becomes "a\nb".
 */
fun String.withTagsRemoved() = replace("<br>", "\n").replace("</br>", "\n").replace(Regex("<.*?>"), "")
