package calbevex.free.unblock.proxy.vpn.home.model

import app.home.faq.QuestionNode

/** A FAQ group: its name, its questions, and whether it always stays open. */
class QuestionClassify(
    var classifyName: String = "",
    var questionList: List<QuestionNode> = ArrayList(),
    var alwaysExpand: Boolean = false
)
