/*
 * Converts a GroupChannel parsed from JSON into its ChannelEntity row, then decodes the row's blob
 * back and checks the URL, name and member state. The SDK state is reset and a fresh MessagingSdk
 * is installed first, so nothing left by earlier test classes reaches the conversion.
 */
package com.bumptech.glide

import app.chat.sync.ChannelDeserializer
import app.chat.sync.GroupChannel
import app.sdk.MessagingSdk
import app.sdk.SdkConfig
import app.sdk.resetSdkState
import com.google.gson.JsonParser
import entity.ChannelEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelDataTest {
    @Test
    fun aGroupChannelBecomesItsTableRow() {
        resetSdkState()
        MessagingSdk.instance = MessagingSdk(SdkConfig(RuntimeEnvironment.getApplication(), "app", true))
        val channel = GroupChannel(JsonParser.parseString(
            """{"channel_url":"g1","channel_type":"group","name":"team","created_at":5,"freeze":true,"is_super":true,
               "custom_type":"club","member_state":"joined","members":[{"user_id":"a"},{"user_id":"b"}]}"""
        ))
        val row = channel.toChannelData()
        // created_at 5 appears as 5000. The expected row reuses row.serializedData, so the blob is
        // checked only by decoding it below.
        assertEquals(ChannelEntity("g1", 5000, 0, 1, 1, 0, 0, "club", 2, "joined", "team", 5000, 0, 0, 0, row.serializedData), row)
        // The stored blob decodes to the same channel
        val decoded = ChannelDeserializer(0).decodeObfuscated(row.serializedData!!) as GroupChannel
        assertEquals(listOf("g1", "team", "joined"), listOf(decoded.url, decoded.name, decoded.myMemberState))
    }
}
