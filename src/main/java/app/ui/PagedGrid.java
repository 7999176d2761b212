/*
 * Lays out cells in pages of rows by cols and lets the user swipe horizontally between pages.
 * Brush callbacks accumulate dragOffset, onBrushEnd picks targetPage, and each onEnter call
 * animates dragOffset until it commits the page through setCurrentPage and resets both. While
 * targetPage is set or dragOffset is non-zero, hit tests and frame dispatch return nothing, so
 * cells cannot be tapped mid-swipe. Every page's cells share the same local positions;
 * drawChildren picks the page to show and translates neighbouring pages by dragOffset while
 * dragging.
 */
package app.ui;

import android.graphics.Canvas;

import app.events.ActionListener;
import app.dispatch.touch.Brush;
import app.dispatch.touch.Frame;
import ui.skin.Skin;
import ui.skin.SkinFactory;
import app.ui.view.Bounds;
import app.ui.view.Drawable;
import app.ui.view.DrawableHolder;
import app.ui.view.Renderable;

import java.io.DataInputStream;

public final class PagedGrid extends RadioGroup implements DrawableHolder {
	private boolean circular = false;
	private int pageSize = 2;
	private int currentPage;
	/**
	 * -1 means no page transition is in progress.
	 */
	private int targetPage = -1;
	private int pageCount;
	/**
	 * Horizontal swipe distance in pixels; positive moves content right, revealing the previous
	 * page.
	 */
	private int dragOffset;
	private int cellWidth;
	private int cellHeight;
	private ActionListener pageListener = null;
	private LabelWidget pageLabel = null;
	private byte rows;
	private byte cols;

	private PagedGrid(byte rows, byte cols, boolean isCircular, BinaryPayload factory) {
		this.rows = rows;
		this.cols = cols;
		// Cells per page; getCount and the index arithmetic in the hit tests depend on it.
		pageSize = this.rows * cols;
		circular = isCircular;
		this.factory = factory;
		setLocked(true);
	}

	/**
	 * Stream order: bounds, an optional skin, row and column counts, the circular flag, a
	 * selection mode ordinal and the cell template. An ordinal outside SelectionMode.values()
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static PagedGrid fromStream(DataInputStream source) throws Exception {
		short x = source.readShort();
		short y = source.readShort();
		short w = source.readShort();
		short h = source.readShort();
		Skin skin = null;
		if (source.readBoolean()) {
			skin = SkinFactory.readSkin(source);
		}
		byte rowCount = source.readByte();
		byte colCount = source.readByte();
		boolean cyclic = source.readBoolean();
		SelectionMode mode = SelectionMode.values()[source.readByte()];
		BinaryPayload f = BinaryPayload.readTemplate(source);
		PagedGrid grid = new PagedGrid(rowCount, colCount, cyclic, f);
		grid.setBounds(x, y, w, h);
		grid.bindData();
		grid.drawable = skin;
		grid.setMode(mode);
		return grid;
	}

	private void layoutCell(int cellIndex) {
		CheckBox cell = items[cellIndex];
		Bounds insets = cell.getInsets();
		// Example with rows 2, cols 3 (page size 6), cellWidth 100 and cellHeight 120: cell 10 has
		// row (10 % 6) / 3 = 1 and column 10 % 3 = 1, so it sits at insets.left + 100, insets.top
		// + 120, the same place cell 4 takes on page 0.
		int rowInPage = (cellIndex % pageSize) / cols;
		cell.setPosition(insets.left + ((cellIndex % cols) * cellWidth),
				insets.top + (rowInPage * cellHeight));
		cell.setSize(cellWidth - insets.right, cellHeight - insets.bottom);
	}

	@Override
	public Renderable hitTest(int ox, int oy) {
		int dx = ox - x;
		int dy = oy - y;
		if (((targetPage != -1) || (dragOffset != 0))
				|| !getTouchArea().contains(dx, dy)) {
			return null;
		}
		// Example with cellWidth 100, cellHeight 120, cols 3 and page 1 of size 6: the point (250,
		// 130) gives column 2, row 1 and cell 2 + 3 + 6 = 11. This divides by the cell size, so
		// relayout must have run with a non-zero width and height.
		int cellCol = dx / cellWidth;
		int cellRow = dy / cellHeight;
		int pageBase = currentPage * pageSize;
		int cellIndex = cellCol + ((cellRow * cols) + pageBase);
		if (cellIndex < items.length) {
			Renderable view = items[cellIndex].hitTest(dx, dy);
			if (view != null) {
				return view;
			}
		}
		return (isVisible() && isInteractive()) ? this : null;
	}

	public void setCurrentPage(int pageNum) {
		// Only a real change notifies; the listener gets a null event and the label shows the page
		// 1-based, so page 0 of 3 reads 1/3. No range check is made.
		if (currentPage != pageNum) {
			currentPage = pageNum;
			if (pageListener != null) {
				pageListener.onAction(this, null);
			}
			if (pageLabel != null) {
				pageLabel.setText(((currentPage + 1) + "/")
						+ pageCount);
			}
		}
	}

	@Override
	public void dispatchFrame(int ox, int oy, Frame touch) {
		int dx = ox - x;
		int dy = oy - y;
		if (((targetPage != -1) || (dragOffset != 0))
				|| !getTouchArea().contains(dx, dy)) {
			return;
		}
		int cellCol = dx / cellWidth;
		int cellRow = dy / cellHeight;
		int pageBase = currentPage * pageSize;
		int cellIndex = cellCol + ((cellRow * cols) + pageBase);
		if (cellIndex < items.length) {
			items[cellIndex].dispatchFrame(dx, dy, touch);
			if (touch.isConsumed()) {
				return;
			}
		}
		// Fires even when the point missed every cell, as long as no cell consumed the frame.
		if (clickAction != null) {
			clickAction.onAction(this, touch);
		}
	}

	public void setPageListener(ActionListener listener) {
		pageListener = listener;
	}

	@Override
	public void setDrawable(Drawable child) {
		// Re-lays out only the cell passed in, found by its position in items.
		int cellIndex = indexOfItem((CheckBox) child);
		layoutCell(cellIndex);
	}

	public void setPageLabel(LabelWidget label) {
		pageLabel = label;
		if (pageLabel != null) {
			pageLabel
					.setText(((currentPage + 1) + "/") + pageCount);
		}
	}

	@Override
	public void onBrushStart(Brush touchEvent) {
		dragOffset += touchEvent.delta;
		touchEvent.consume();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public Renderable hitTestTouch(int x, int y) {
		int dx = x - this.x;
		int dy = y - this.y;
		if (((targetPage != -1) || (dragOffset != 0))
				|| !getTouchArea().contains(dx, dy)) {
			return null;
		}
		int cellCol = dx / cellWidth;
		int cellRow = dy / cellHeight;
		int pageBase = currentPage * pageSize;
		int cellIndex = cellCol + ((cellRow * cols) + pageBase);
		if (cellIndex < items.length) {
			Renderable view = items[cellIndex].hitTestTouch(dx, dy);
			if (view != null) {
				return view;
			}
		}
		// Claims the touch only when there are pages to swipe between.
		return (pageCount > 1) ? this : null;
	}

	@Override
	public void drawChildren(Canvas g) {
		boolean isDragging = (dragOffset != 0) && (g != null);
		int presentOnPage = rows * cols;
		if (isDragging) {
			// Positive offset: the previous page enters from the left. With width 300, cellWidth
			// 100, cols 3 and offset 120, the previous page shifts by -180 and colStart 1 draws
			// its columns 1 and 2, while the current page shifts by +120 and draws 3 - 1 = 2
			// columns.
			if (dragOffset > 0) {
				if (currentPage > 0) {
					g.save();
					g.translate(dragOffset - width, 0f);
					int firstOfPrev = (currentPage - 1) * presentOnPage;
					int colStart = (width - dragOffset) / cellWidth;
					if (colStart < 0) {
						colStart = 0;
					}
					// Columns run outer and rows inner here, so the break below ends only the
					// current column.
					for (int c = colStart; c < cols; c++) {
						for (int r = 0; r < rows; r++) {
							int index = (r * cols) + firstOfPrev + c;
							if (index >= items.length) {
								break;
							}
							items[index].render(g);
						}
					}
					g.restore();
				}
				if (currentPage < pageCount) {
					g.save();
					g.translate(dragOffset, 0f);
					int firstOfCurrent = currentPage * presentOnPage;
					int visibleCols = cols - (dragOffset / cellWidth);
					if (visibleCols < 0) {
						visibleCols = 0;
					}
					for (int c = 0; c < visibleCols; c++) {
						for (int r = 0; r < rows; r++) {
							int index = (r * cols) + firstOfCurrent + c;
							if (index >= items.length) {
								break;
							}
							items[index].render(g);
						}
					}
					g.restore();
				}
			} else {
				// Negative offset: the next page enters from the right. With width 300 and offset
				// -120, the current page shifts by -120 and draws columns 1 and 2, and the next
				// page shifts by +180 and draws columns 0 and 1.
				if (currentPage < pageCount) {
					g.save();
					g.translate(dragOffset, 0f);
					int firstOfCurrent = currentPage * presentOnPage;
					int colStart = -dragOffset / cellWidth;
					if (colStart < 0) {
						colStart = 0;
					}
					for (int c = colStart; c < cols; c++) {
						for (int r = 0; r < rows; r++) {
							int index = (r * cols) + firstOfCurrent + c;
							if (index >= items.length) {
								break;
							}
							items[index].render(g);
						}
					}
					g.restore();
				}
				if ((currentPage + 1) < pageCount) {
					g.save();
					g.translate(dragOffset + width, 0f);
					int firstOfNext = (currentPage + 1) * presentOnPage;
					int visibleCols = cols - ((width + dragOffset) / cellWidth);
					if (visibleCols < 0) {
						visibleCols = 0;
					}
					for (int c = 0; c < visibleCols; c++) {
						for (int r = 0; r < rows; r++) {
							int index = (r * cols) + firstOfNext + c;
							if (index >= items.length) {
								break;
							}
							items[index].render(g);
						}
					}
					g.restore();
				}
			}
		} else {
			// Not dragging: only the current page is drawn, in place.
			int firstOfCurrent = presentOnPage * currentPage;
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					int index = (r * cols) + firstOfCurrent + c;
					if (index >= items.length) {
						break;
					}
					items[index].render(g);
				}
			}
		}
	}

	@Override
	public void onBrushMove(Brush dragEvent) {
		dragOffset += dragEvent.delta;
		dragEvent.consume();
	}

	@Override
	public void onBrushEnd(Brush dragEvent) {
		// Thresholds differ by direction: a right swipe past 64 pixels goes back, a left swipe
		// past 35% of the width goes forward (beyond -105 for width 300). Otherwise, or at the
		// first or last page, the target is the current page and onEnter snaps back.
		if ((dragOffset > 64) && (currentPage > 0)) {
			targetPage = currentPage - 1;
		} else {
			if ((dragOffset < (-width * 0.35)) && (currentPage < (pageCount - 1))) {
				targetPage = currentPage + 1;
			} else {
				targetPage = currentPage;
			}
		}
		dragEvent.consume();
	}

	@Override
	public boolean hasTouchTarget() {
		return (pageCount > 1);
	}

	// Animates the drag offset toward the target page, at most 32 pixels per step.
	@Override
	protected void onEnter() {

		if (targetPage != -1) {
			if (currentPage == targetPage) {
				// Snap-back removes half the offset each call: 100 becomes 50, 25, 13, 7, 4, 2, 1,
				// then is cleared to zero.
				dragOffset -= dragOffset >> 1;
				if (Math.abs(dragOffset) <= 1) {
					targetPage = -1;
					dragOffset = 0;
				}
			} else if (currentPage > targetPage) {
				// Shift binds looser than minus, so this is half the remaining distance to width.
				// With width 300 and offset 120, half of 180 is 90, capped to 32, giving 152; the
				// page commits once the offset reaches width.
				int delta = width - dragOffset >> 1;
				delta = delta > 32 ? 32 : (delta == 0 ? 1 : delta);
				if ((dragOffset += delta) >= width) {
					setCurrentPage(targetPage);
					dragOffset = 0;
					targetPage = -1;
				}
			} else {
				// Mirror case: half the distance to -width, capped the same way, committing once
				// the offset reaches -width.
				int delta = (width + dragOffset) >> 1;
				delta = delta > 32 ? 32 : (delta == 0 ? 1 : delta);
				if ((dragOffset -= delta) <= -width) {
					setCurrentPage(targetPage);
					targetPage = -1;
					dragOffset = 0;
				}
			}
		}
	}

	@Override
	protected void onAttach() {
		if (drawable != null) {
			drawable.load();
		}
	}

	@Override
	public void relayout() {
		// Integer division, so leftover pixels at the right and bottom edges belong to no cell;
		// zero cols or rows would throw.
		cellWidth = width / cols;
		cellHeight = height / rows;
		for (int i = 0; i < items.length; i++) {
			layoutCell(i);
		}
	}

	public byte getRows() {
		return rows;
	}

	public byte getCols() {
		return cols;
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	protected void onDetach() {
		if (drawable != null) {
			drawable.release();
		}
	}

	@Override
	protected int getCount() {
		int itemCount = data == null ? 0 : data.size();
		// pageCount is a ceiling: 7 items with page size 6 give (7 + 5) / 6 = 2 pages.
		// getPageCount only reflects the most recent call here.
		pageCount = (itemCount + pageSize) - 1;
		pageCount /= pageSize;
		if ((pageCount == 0) && circular) {
			pageCount = 1;
		}
		// Steps back one page if the current page no longer exists; a larger shrink moves back
		// only one page per call.
		if (pageCount > 0 && currentPage >= pageCount) {
			this.setCurrentPage(currentPage - 1);
		}
		// Circular grids report whole pages, so 7 items with page size 6 become 12 cells.
		return circular ? pageCount * pageSize : itemCount;
	}

	// The names its callers use for setPageLabel, setCurrentPage and relayout.
	public void setPagesLabel(LabelWidget label) { setPageLabel(label); }
	public void setLabel(LabelWidget label) { setPageLabel(label); }
	public void scrollToPage(int page) { setCurrentPage(page); }
	public void selectPage(int page) { setCurrentPage(page); }
	public void setPage(int page) { setCurrentPage(page); }
	public void scrollTo(int page) { setCurrentPage(page); }
	public void setScrollIndex(int page) { setCurrentPage(page); }
	public void layout() { relayout(); }
}
