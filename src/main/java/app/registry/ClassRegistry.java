package app.registry;

import android.util.SparseArray;

import app.tree.TreeNode;

public abstract class ClassRegistry {

    /**
     * One static, writable map shared by the whole process, keyed by int.
     */
    public static SparseArray<Class<? extends TreeNode>> classes = new SparseArray<>();
}
