/*
 * Context extensions that read the first install time, the SIM operator's MCC and MNC, and a
 * zero-padded Android ID.
 */
@file:JvmName("ContextKt")

package veltevia.cmflutterplugin.extension

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

fun Context.getFirstInstallTime(): Long = packageManager.getPackageInfo(packageName, 0).firstInstallTime

fun Context.getMcc(): String {
	try {
		val telManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
		val operator = telManager.simOperator
		// The MCC is the first three characters of simOperator. Shorter codes and any thrown error
		// give "".
		if (operator != null && operator.length >= 3) return operator.substring(0, 3)
	} catch (e: Throwable) {
	}
	return ""
}

fun Context.getMnc(): String {
	// The service lookup and cast sit outside the try, so a failure here propagates, unlike in
	// getMcc.
	val telManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
	val operator = try {
		telManager.simOperator
	} catch (e: Exception) {
		null
	}
	// The operator code after its three-digit MCC, e.g. "46001" gives "01" and "310260" gives "260".
	return if (operator != null && operator.length >= 5) operator.substring(3) else ""
}

fun Context.getUuid(): String {
	val str = Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)
	// left-pads the Android ID with zeros up to 32 characters
	val strLen = str?.length ?: 0
	val sb = StringBuilder().apply {
		// IDs of 32 characters or more get no padding, because the range is then empty.
		for (index in 0 until 32 - strLen) append('0')
		if (str != null) append(str)
	}
	return sb.toString()
}
