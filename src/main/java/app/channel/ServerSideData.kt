package app.channel

import app.message2.ThumbnailSize

/**
 * 파일 업로드 완료 후 파일 메시지 발송 시 필요한 파일 데이터를 처리하는 객체
 */
data class ServerSideData(
    val name: String?,

    val type: String?,

    val fileUrl: String?,

    val objectId: String?,

    val thumbnails: List<ThumbnailSize>?,

    val requireAuth: Boolean,

    val fileSize: Int?
)
