/*
 * Robolectric tests for the app's utilities: the chunking Log wrapper, server time parsing,
 * PrefsManager object storage, MultiTextWatcher, CustomTypefaceSpan and WeakLocationListener. Each
 * test builds its own inputs, and all but the PrefsManager test check results only through
 * Robolectric's shadows or plain values.
 */
package com.belneza.rep

import android.graphics.Typeface
import android.location.Location
import android.text.Editable
import android.text.TextPaint
import android.util.Log as AndroidLog
import android.widget.EditText
import com.belneza.rep.models.Profile
import com.belneza.rep.utils.CustomTypefaceSpan
import com.belneza.rep.utils.DateTimeUtil
import com.belneza.rep.utils.Log
import com.belneza.rep.utils.MultiTextWatcher
import com.belneza.rep.utils.PrefsManager
import com.belneza.rep.utils.WeakLocationListener
import com.google.android.gms.location.LocationListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun logSplitsLongMessagesInto2000CharacterPieces() {
        Log.d("Long", "a".repeat(4500))
        // A 4500-character message is logged as 2000, 2000 and then the remaining 500 characters,
        // all under the same tag.
        assertEquals(listOf(2000, 2000, 500), ShadowLog.getLogsForTag("Long").map { it.msg.length })
        Log.e("Short", "short")
        // A message under the limit is logged once, unchanged, at the level of the call used.
        assertEquals(listOf(AndroidLog.ERROR to "short"), ShadowLog.getLogsForTag("Short").map { it.type to it.msg })
    }

    @Test
    fun parseServerTimeGivesTwelveHourTimeOrNothing() {
        // The 24-hour "14:05:00" becomes a zero-padded 12-hour time with an AM/PM marker. Text in
        // another format and null both give an empty string instead of an exception.
        assertEquals("02:05 PM", DateTimeUtil.parseServerTime("14:05:00"))
        assertEquals("", DateTimeUtil.parseServerTime("2 pm"))
        assertEquals("", DateTimeUtil.parseServerTime(null))
    }

    @Test
    fun prefsManagerRoundTripsObjectsAndRefusesAnotherClass() {
        val prefs = PrefsManager.get()
        val profile = Profile("1", "Sara", "Alaoui", null, "token")
        prefs.save("PREF_PROFILE", profile)
        assertEquals(profile, prefs.getObject("PREF_PROFILE", Profile::class.java))
        prefs.save("PREF_LANGUAGE", "English")
        // getObject checks that the stored entry is of the requested class. A String read back as
        // Profile, and saving null, both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { prefs.getObject("PREF_LANGUAGE", Profile::class.java) }
        assertThrows(IllegalArgumentException::class.java) { prefs.save("PREF_PROFILE", null) }
    }

    @Test
    fun multiTextWatcherPassesTheFieldThatChanged() {
        val context = RuntimeEnvironment.getApplication()
        val (first, second) = EditText(context) to EditText(context)
        val changed = mutableListOf<EditText>()
        // registerEditText returns the watcher, so the calls chain. The callback is told which
        // registered field changed.
        MultiTextWatcher().registerEditText(first).registerEditText(second).setCallback(object : MultiTextWatcher.TextWatcherWithInstance {
            override fun beforeTextChanged(editText: EditText, charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(editText: EditText, charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editText: EditText, editable: Editable) {
                changed += editText
            }
        })
        second.setText("x")
        // Only the field whose text changed is reported; first, left untouched, never appears.
        assertEquals(listOf(second), changed)
    }

    @Test
    fun customTypefaceSpanFakesOnlyTheStylesTheNewTypefaceLacks() {
        val italic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
        val paint = TextPaint().apply { typeface = italic }
        CustomTypefaceSpan("", Typeface.DEFAULT).updateDrawState(paint)
        // The old paint was italic and Typeface.DEFAULT is not, so the span fakes italic with a
        // skew of -0.25 and still installs the new typeface.
        assertEquals(-0.25f, paint.textSkewX, 0f)
        assertSame(Typeface.DEFAULT, paint.typeface)
        val kept = TextPaint().apply { typeface = italic }
        CustomTypefaceSpan("", italic).updateMeasureState(kept)
        // The new typeface is already italic, so nothing needs faking and the skew stays 0.
        assertEquals(0f, kept.textSkewX, 0f)
    }

    @Test
    fun weakLocationListenerForwardsLocationsAndDropsNull() {
        val received = mutableListOf<Location?>()
        val listener = LocationListener { received += it }
        val weak = WeakLocationListener(listener)
        val location = Location("gps")
        weak.onLocationChanged(null)
        weak.onLocationChanged(location)
        // The null update is dropped, and the real location reaches the wrapped listener as the
        // same object.
        assertEquals(listOf(location), received)
    }
}
