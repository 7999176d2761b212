package app.ui.view;

/**
 * Node contract for a tree: children can be added and the subtree detached from its parent.
 */
public interface TreeNode {

	// whether the node hangs in an attached tree (an Actor is the root of one while it is open)
	boolean isAttached();
	
	// получение узла-предка
	TreeNode getParent();
	
	// отсоединение дерева от предка
	void detach();
	
	// hangs the node, and its subtree, under the parent (null for a root)
	void attach(TreeNode parent);
	
	TreeNode [] getChildren();
	
}
