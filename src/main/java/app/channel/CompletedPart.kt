package app.channel

/**
 * 청크 업로드에서 특정 청크 파일에 대한 완료 결과 정보를 갖는 클래스
 */
internal data class CompletedPart(
    val partNo: Int,
    val eTag: String
)
