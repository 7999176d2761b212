package app.ui.view;

/**
 * Node contract for a tree: children can be added and the subtree detached from its parent.
 */
public interface TreeNode {

	// проверка, есть ли в узле подузлы
	boolean isAttached();
	
	// получение узла-предка
	TreeNode getParent();
	
	// отсоединение дерева от предка
	void detach();
	
	// добавление дочернего узла
	void attach(TreeNode parent);
	
	TreeNode [] getChildren();
	
}
