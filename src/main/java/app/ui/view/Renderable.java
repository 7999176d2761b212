package app.ui.view;

import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.Texture;
import app.dispatch.touch.TouchEvent;

public interface Renderable {
	
	// получить изображения, относящееся к виджету
	Texture getImage();

	/**
	 * Hit tests with the point in the parent's coordinates: hitTest finds the view that takes a
	 * tap, hitTestTouch the one that takes a drag. Both return null on a miss.
	 */
	Renderable hitTest(int x, int y);
	Renderable hitTestTouch(int x, int y);

	// a dragged image dropped at (x, y), in the parent's coordinates
	void dispatchFrame(int x, int y, Frame frame);
	
	// a drag: start, moves, end
	void onBrushStart(Brush brush);
	void onBrushMove(Brush brush);
	void onBrushEnd(Brush brush);

	/**
	 * Gestures, each passed as a TouchEvent: press (down), release (up), drag (a confirmed single
	 * tap), fling (a double tap), scroll (a long press) and zoom (a raw move).
	 */
	void onPress(TouchEvent evt);
	void onRelease(TouchEvent evt);
	void onDrag(TouchEvent evt);
	void onFling(TouchEvent evt);
	void onScroll(TouchEvent evt);
	void onZoom(TouchEvent evt);
	
	// событие инициализации компоненты
	void onStart();
	
	// событие завершения работы компоненты
	void onStop();
	
}
