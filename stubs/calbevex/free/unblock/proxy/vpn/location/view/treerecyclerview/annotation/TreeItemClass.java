/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): put on a data class, names the TreeNode class that shows it; read at run time by the
 * factory that turns data lists into nodes.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeItemClass {
    Class<? extends TreeNode> iClass();
}
