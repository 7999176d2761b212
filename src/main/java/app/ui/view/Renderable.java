package app.ui.view;

import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import app.dispatch.touch.Texture;
import app.dispatch.touch.TouchEvent;

public interface Renderable {
	
	// получить изображения, относящееся к виджету
	Texture getImage();

	// трансляция, масштабирование
	Renderable translate(int x, int y);
	/**
	 * Both transforms return a Renderable, so calls can be chained. Scale takes whole-number
	 * factors only.
	 */
	Renderable scale(int scaleX, int scaleY);

	// ресайз
	void setFrame(int width, int height, Frame frame);
	
	// добавление кисточки(бренша), текста для отображения
	void addBrush(Brush brush);
	/**
	 * Text entries are passed as TouchEvent objects, and the same type is used by the update, set
	 * and remove methods.
	 */
	void addText(TouchEvent text);
	
	// обновление кисточки
	void updateBrush(Brush brush);
	void updateText(TouchEvent text);
	
	// обновление текста, шрифта, выравнивания
	void setText(TouchEvent tile);
	void setTextFont(TouchEvent tile);
	void setTextAlign(TouchEvent tile);
	
	// удаление
	void removeBrush(Brush brush);
	void removeText(TouchEvent text);
	
	// событие инициализации компоненты
	void onStart();
	
	// событие завершения работы компоненты
	void onStop();
	
}
