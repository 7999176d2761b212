package ui.skin;

import android.graphics.Rect;

import app.ui.view.BaseWidget;

// Дизайн

public interface Skin {

	// рисуем скин под размеры в окне просмотра
	void draw(final android.graphics.Canvas canvas, final Rect viewPort);
	
	// рисуем скин
	void draw(final android.graphics.Canvas canvas, final BaseWidget widget);
	
	// Триггеры
	
	// загрузка скина
	void load();
	
	// освободить ресурсы скина
	void release();
	
}
