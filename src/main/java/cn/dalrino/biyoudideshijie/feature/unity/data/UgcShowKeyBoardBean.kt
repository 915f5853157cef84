package cn.dalrino.biyoudideshijie.feature.unity.data

/**
 * The keyboard that the game asks for in showKeyboard; the field names are the JSON keys.
 */
data class UgcShowKeyBoardBean(
    var type: Int = 0,
    var inputMode: Int = 0,
    var inputFlag: Int = 0,
    var maxLength: Int = 0,
    var lengthTips: String = "",
    var defaultText: String = "",
    var returnKeyType: Int = 0,
    var textSecurity: Int = 0,
    var source: Int = 0,
    var isFilterEmoji: Int = 0
)
