/*
 * Receives the Play Store install-referrer broadcast and, on a new thread, takes a channel ID from
 * the referrer's utm_source value. The stored channel is overwritten only when it is "0" or
 * "100000". A new ID is pushed to KInfocClient and CmFlutterPlugin, and
 * MainActivity.setCachedValue is called with null. A companion flag lets only the first broadcast
 * with a non-empty action in each process get past the guard.
 */
package com.cmcm.cmvpn.install

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.kinfoc.KInfocClient

import com.cmcm.cmvpn.MainActivity

import java.net.URLDecoder

class CampaignTrackingReceiver : BroadcastReceiver() {
	companion object {
		private var referrerHandled = false
	}

	private fun handleIntent(context: Context?, intent: Intent) {
		val action = intent.action
		if (TextUtils.isEmpty(action))
			return
		Log.i("GoogleChannel", "CampaignTrackingReceiver comed. action=$action")
		if (referrerHandled)
			return
		// The flag is set before the parameter checks, so a broadcast with the wrong action or no
		// referrer still uses up the single attempt.
		referrerHandled = true
		val referrerUrl = intent.getStringExtra("referrer")
		if ("com.android.vending.INSTALL_REFERRER" != intent.action
			|| referrerUrl == null
			|| context == null
		) {
			Log.i("GoogleChannel", "param error")
			return
		}
		Log.i("GoogleChannel", referrerUrl)
		ReferrerHandler(context, referrerUrl).process()
	}

	override fun onReceive(context: Context, intent: Intent) {
		// onReceive returns at once, and all parsing and reporting runs on the new thread.
		Thread(Runnable {
			handleIntent(context, intent)
		}).start()
	}

	private class ReferrerHandler(private val context: Context, private val campaign: String) {
		fun process() {
			try {
				val parser = ReferrerParser()
				parser.parse(campaign)
				// Malformed percent escapes make decode throw, which the outer catch swallows, so
				// nothing is changed.
				val decodedCampaign = URLDecoder.decode(campaign, "GBK")
				if (!TextUtils.isEmpty(decodedCampaign)) {
					// Example: "utm_source=google-play&utm_medium=x" gives values[0] =
					// "google-play", which is not a number and so gives channel ID "200001".
					val kv: Array<String> =
						decodedCampaign.split("utm_source=".toRegex()).dropLastWhile {
							it.isEmpty()
						}
							.toTypedArray()
					if (kv.size > 1) {
						val values: Array<String> = kv[1].split("&".toRegex()).dropLastWhile {
							it.isEmpty()
						}
							.toTypedArray()
						if (!values.isEmpty()) {
							val channelIdValue = KInfocClient.getChannelId()
							// Any other existing channel is kept, and the referrer is ignored.
							val isTakeOver = "0" == channelIdValue || "100000" == channelIdValue
							if (isTakeOver) {
								var channelID: String
								try {
									channelID = values[0]
									// toLong only checks the value. A numeric source such as
									// "12345" is used as the channel ID unchanged, and any other
									// text falls to the mapping below.
									channelID.toLong()
								} catch (e: NumberFormatException) {
									channelID = if ("google-play" == values[0] || "google" == values[0]) {
										"200001"
									} else {
										"300001"
									}
									e.printStackTrace()
								}
								Log.i("GoogleChannel", "channelID = $channelID")
								KInfocClient.setChannelId(channelID)
								CmFlutterPlugin.resetCubeChannel(channelID)
								MainActivity.setCachedValue(null)
							}
						}
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}
}
