/*
 * Holds one answer row; TreeItemClass links it to AnswerItem for display, and answerContent starts
 * empty, never null.
 */
package app.home.faq;

import org.jetbrains.annotations.NotNull;

import calbevex.free.unblock.proxy.vpn.home.item.AnswerItem;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.annotation.TreeItemClass;

@TreeItemClass(iClass = AnswerItem.class)
public final class AnswerNode {

	@NotNull
	public String answerContent = "";

}
