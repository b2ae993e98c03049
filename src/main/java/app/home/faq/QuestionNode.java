/*
 * Holds one question row, shown by QuestionItem, with its text, an expanded flag that starts
 * false, and a child answers list that may be null.
 */
package app.home.faq;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.home.item.QuestionItem;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.annotation.TreeItemClass;

@TreeItemClass(iClass = QuestionItem.class)
public final class QuestionNode {

	@NotNull
	public String questionText = "";

	public boolean expanded;

	@Nullable
	public List<AnswerNode> answers;

}
