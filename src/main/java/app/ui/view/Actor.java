package app.ui.view;

import android.graphics.Rect;

import app.bus.ScreenStack;
import app.events.ActionListener;

/**
 * Interactive container that is opened and closed through ScreenStack. Being shown is the same as
 * being attached (hasChildren).
 */
public class Actor extends Container {

	private int priority;
	
	private boolean paused; // признак паузы виджета

	/**
	 * Listener that closes this actor when triggered.
	 */
	protected final ActionListener finishListener = new ActorListener(this);

	// The names its subclasses use for finishListener.
	protected final ActionListener closeListener = finishListener, closeAction = finishListener,
			closeHandler = finishListener, dismissHandler = finishListener, dismissAction = finishListener,
			tag = finishListener;
	
	private ActionListener clickHandler = null;
	private ActionListener releaseHandler = null; // обработчик завершения работы
	
	private boolean consumed = false; // признак, что виджет уже обработан

	public static int instanceCount = 0;

	// Конструктор

	public Actor() {

		// включаем признак интерактивности окна
		super();
		this.setInteractive(true);
		
	}

	public Actor(final byte value) {

		this();

	}

	// Методы

	public static boolean isSupported() {

		return true;

	}

	/**
	 * Priority starts at 0, so the first call always acts, and later calls with -1 already set do
	 * nothing. A shown actor is closed and, if that leaves it detached, opened again.
	 */
	public final void clearPriority() {

		if (this.priority != -1) {
			
			this.priority = -1;
			if (hasChildren()) {
				
				ScreenStack.getInstance().close(this);
				if (!hasChildren()) {
					
					ScreenStack.getInstance().open(this);
					
				}
				
			}
			
		}
		
	}

	public final int getPriority() {
		
		return priority;
		
	}
	
	public boolean canOpen() {
		
		return true;
		
	}
	
	/**
	 * Определить, поставлен ли виджет на паузу.
	 */
	public final boolean isPaused() {
		
		return paused;
		
	}

	/**
	 * Поставить виджет на паузу.
	 */
	public final void pause() {

		// Only the first call acts. A shown actor is closed, then reopened if closing left it
		// detached.
		if (!this.paused) {
			
			this.paused = true;
			if (hasChildren()) {

				ScreenStack.getInstance().close(this);
				if (!hasChildren()) {
					
					ScreenStack.getInstance().open(this);
					
				}
				
			}
			
		}
		
	}

	/**
	 * Расположить виджет на экране, основываясь на его выравнивании.
	 */
	public final void centerOnScreen() {
		
		// Both positions stay 0 for any alignment not listed below.
		int xPos = 0, yPos = 0;
		final Rect screenRect = new Rect(0, 0, ScreenStack.getInstance().getWidth(), ScreenStack
				.getInstance().getHeight());
		
		// определить горизонтальное выравнивание виджета
		switch (this.getHorizontalAlign()) {
		
			case Center:
				// Example: screen width 800 and widget width 200 give 400 - 100 = 300.
				xPos = screenRect.centerX() - (this.width >> 1);
				break;
				
			case Left:
				xPos = screenRect.left + this.getInsets().left;
				break;

			case Right:
				xPos = screenRect.right - this.getInsets().right - this.width;
				break;
				
		}
		
		// определить вертикальное выравнивание виджета
		switch (this.getVerticalAlign()) {
		
			case Center:
				yPos = screenRect.centerY() - (this.height >> 1);
				break;

			case Top:
				yPos = screenRect.top + this.getInsets().top;
				break;
				
			case Bottom:
				yPos = screenRect.bottom - this.getInsets().bottom - this.height;
				break;
				
		}
		setPosition(xPos, yPos);
		
	}

	/**
	 * Shown means the actor is currently attached.
	 */
	public final boolean isShown() {
		
		return hasChildren();
		
	}
	
	// The names its callers use for isShown.
	public final boolean isShowing() { return isShown(); }
	public final boolean isOpen() { return isShown(); }
	public final boolean isActive() { return isShown(); }

	public final boolean isConsumed() {
		
		return consumed; 
		
	}

	/**
	 * Задать признак, что виджет уже обработан.
	 */
	public final void consume() {
		
		consumed = true;
		
	}
	
	/**
	 * Отметить виджет как обработанный и открыть его, если он ещё не открыт.
	 */
	public final boolean acquireOrQueue() {
		
		consumed = true;
		// The consumed flag is set even when opening fails. open is called only when the actor is
		// not attached yet.
		return (hasChildren()) || (ScreenStack.getInstance().open(this));
		
	}
	
	/**
	 * Открыть виджет, если он ещё не открыт.
	 */
	public final boolean isAcquired() {
		
		// Opens the actor unless it is already attached, and returns true if it is shown or the
		// open succeeded.
		return hasChildren() || (ScreenStack.getInstance().open(this));
		
	}
	
	// The names its callers use for isAcquired (open unless open) and requestAcquire (close).
	public void show() { isAcquired(); }
	public void open() { isAcquired(); }
	public void hide() { requestAcquire(); }
	public void close() { requestAcquire(); }

	/**
	 * Запросить закрытие виджета.
	 */
	public final boolean requestAcquire() {
		
		// Closes the actor through ScreenStack and returns that call's result.
		return ScreenStack.getInstance().close(this);
		
	}

	/**
	 * Вызвать обработчик "клика", если он установлен.
	 */
	public void findFocusParent() {
		
		// Calls the click handler with a null event, and does nothing when no handler is set.
		final Actor actor = this;
		if (actor.clickHandler != null) {
			
			actor.clickHandler.onAction(actor, null);
			
		}
		
	}

	/**
	 * Установить обработчик "клика".
	 */
	public final void setClickHandler(final ActionListener clickHandler) {
		
		this.clickHandler = clickHandler;
		
	}

	public final void setDismissAction(final ActionListener clickHandler) {

		setClickHandler(clickHandler);

	}

	public boolean canDrag() {
		
		return onBack();
		
	}

	/**
	 * Back key: true when this actor handled it. canDrag asks this unless a subclass overrides it.
	 */
	public boolean onBack() {

		return false;

	}

	/**
	 * Passes a null event, and does nothing when no handler is set.
	 */
	public void fireRelease() {
		
		if (releaseHandler != null) {
			
			releaseHandler.onAction(this, null);
			
		}
			
	}
	
}
