/*
 * Holds a widget's position, size, visibility, lock flag and touch rectangle. The setters call the
 * overridable onSizeChanged or onVisibilityChanged hook only when the value really changes.
 * Position changes fire no hook. Subclasses override the empty hooks and onDraw to react and to
 * paint.
 */
package app.ui.view;

import android.graphics.Rect;

public abstract class BaseWidget {
	
	// абстрактный визуальный элемент пользовательского интерфейса 
	// - поддерживает только самые основные свойства и функции

	// координаты расположения
	public int x, y;

	boolean locked = false; // признак, заблокирован ли компонент или нет

	protected int width, height; // ширина и высота компоненты 
	
	protected void onSizeChanged() {
		
	}
	
	protected void onVisibilityChanged() {
		
	}

	final public boolean isVisible() {
		
		return visible;
		
	}

	// рисование виджета
	protected void onDraw(android.graphics.Canvas canvas) {
		
	}
	
	boolean visible = true; // признак, является ли компонент видимым
	
	/**
	 * getTouchArea returns this same instance, so a caller that edits the returned Rect changes
	 * the widget's touch area.
	 */
	Rect touchArea = new Rect();
	
	public final Rect getTouchArea() {

		return touchArea;
		
	}
	
	public final int getX() {
		
		return x;
		
	}
	
	public final int getY() {
		
		return y;
		
	}

	public final int getWidth() {
		
		return width;
		
	}
	
	public final int getHeight() {
		
		return height;
		
	}
	
	/**
	 * Size is compared and stored first, so onSizeChanged runs only on a real change. x and y are
	 * assigned after the hook, so the hook still sees the old position.
	 */
	public final void setBounds(int left, int top, int width, int height) {

		if ((this.width != width) || (this.height != height)) {
			
			this.width = width;
			this.height = height;
			onSizeChanged();
			
		}
		this.x = left;
		this.y = top;
	
	}
	
	public final void setSize(int width, int height) {

		if ((this.width != width) || (this.height != height)) {
			
			this.width = width;
			this.height = height;
			onSizeChanged();
			
		}

	}

	public final void setPosition(int x, int y) {

		this.x = x;
		this.y = y;
		
	}
	
	public final void setWidth(int width) {
		
		if (this.width != width) {
			
			this.width = width;
			onSizeChanged();
			
		}
		
	}
	
	public final void setHeight(final int height) {
		
		if (this.height != height) {
			
			this.height = height;
			onSizeChanged();
			
		}
		
	}
	
	public final void setVisible(final boolean visible) {
		
		if (this.visible != visible) {

			this.visible = visible;
			onVisibilityChanged();
			
		}
		
	}
	
	public final void setLocked(boolean locked) {
		
		if (this.locked != locked) {

			this.locked = locked;
			
		}
		
	}
	
	protected void onEnter() {
		
	}
	
	@Override
	public String toString() {
		
		// Prints the class name and the bounds, e.g. a widget at 10,20 of size 100x50 gives
		// name(10,20,100,50).
		return this.getClass().getName() + "(" + x + "," + y + "," + width + "," + height + ")";
		
	}
	
}
