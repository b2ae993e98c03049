/*
 * Holds one static SparseArray mapping int keys to TreeNode subclasses.
 */
package app.registry;

import android.util.SparseArray;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;

public abstract class ClassRegistry {

    public static SparseArray<Class<? extends TreeNode>> classes = new SparseArray<>();
}
