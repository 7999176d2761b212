/*
 * Single-line text input that keeps a cursor index into its text and draws the part around it.
 * Touches move the cursor, notify the change listener and pass the field to a host EventListener
 * shared by all fields; a static CustomInput, also shared, receives hints. updatePaint recomputes
 * the paint, baseline, caret width and text bounds, and onDraw reuses those cached values on every
 * frame. The text setter and the size setters call updatePaint to refresh that cache.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputType;

import java.io.DataInputStream;
import java.io.IOException;

import app.bus.EventListener;
import app.events.ActionListener;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import mapp.tools.CustomInput;
import app.dispatch.touch.TouchEvent;
import ui.skin.Skin;
import ui.skin.SkinFactory;

public final class TextField extends Widget {
    /**
     * Must be set with setHostListener before any touch reaches a field, since onDrag calls it
     * without a null check.
     */
    private static EventListener hostListener;
    private final Paint paint;
    private Skin background;
    private ActionListener submitListener;
    private ActionListener changeListener;
    private final Rect bounds;
    private String text;
    private int textSize;
    private int textColor;
    private int inputType;
    private int baseline;

    private boolean editable;
    private int cursorPos;
    private int scrollOffset;
    private int cursorWidth;
    private int blinkCounter;
    /**
     * setHint needs setInput to have been called first, because it uses this field directly.
     */
    private static CustomInput input;

    private TextField(String def) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        background = null;
        bounds = new Rect();
        // Text is the default. setNumericInput switches to numbers.
        inputType = InputType.TYPE_CLASS_TEXT;

        setLocked(true);
        // -1 is opaque white as an ARGB int.
        textColor = -1;
        // setText runs while textSize is still 0, so the size check below then sets 16 and
        // recomputes the paint.
        setText(def);
        if (textSize != 16) {
            textSize = 16;
            updatePaint();
        }
        requestUpdate();
        editable = true;
        setInteractive(true);
    }

    public TextField() {
        this("");
    }

    public static void setHostListener(EventListener listener) {
        hostListener = listener;
    }

    private final void updatePaint() {
        if (text != null) {
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            Paint.FontMetricsInt fIN = paint.getFontMetricsInt();
            baseline = fIN.bottom;
            // A quarter of the width of "|": if that character measures 8 px, the caret gets 2 px
            // of space on each side.
            cursorWidth = (int) ((((double) paint.measureText("|")) * 0.5) * 0.5);
            bounds.set(0, 0, (int) (paint.measureText(text) + 0.5), fIN.bottom - fIN.top);
        }
    }

    public static void setHint(String hint) {
        input.setHint(hint);
    }

    /**
     * Accepts only 0 to text.length(). With text "abc", 3 is taken, but -1 and 4 leave the cursor
     * unchanged. text must be non-null here.
     */
    public final void setCursorPos(int pos) {
        int length;
        byte b = 1;
        byte b2 = b;
        if (pos < 0) {
            length = 0;
        } else {
            length = 1;
        }
        b2 &= (byte) length;
        length = text.length();
        if (pos > length) {
            length = 0;
        } else {
            length = b;
        }
        if ((b2 & length) != 0) {
            cursorPos = pos;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Skin skin = background;
        if (skin != null) skin.draw(canvas, this);
        if (width != 0 && height != 0 && text != null) {
            int y = ((height + bounds.height()) >> 1) - baseline;
            int i = 0;
            int x;
            int textLength;
            int i2;
            String renderText;
            float[] measured;
            if (text == null) {
                textLength = 0;
            } else {
                textLength = text.length();
            }
            if (editable) {
                x = 0;
                if (textLength > 0) {
                    measured = new float[1];
                    // the part before the cursor that fits, scrolled so the cursor stays visible
                    int i3 = paint.breakText(text, 0, cursorPos, false, (float) width, measured);
                    // For example, with the cursor at 20 and 12 characters fitting, scrollOffset
                    // becomes 8, so characters 8 to 19 are drawn from x 0.
                    scrollOffset = cursorPos - i3;
                    if (i3 != 0) {
                        canvas.drawText(text.substring(scrollOffset, cursorPos), 0.0f, (float) y, paint);
                        x = (int) (measured[0] + 0.0f);
                    }
                }
                x += cursorWidth;
                if (isFocused()) {
                    i2 = 0;
                } else {
                    i2 = 1;
                }
                // blinking caret
                if (i2 != 0 && blinkCounter++ > 18) {
                    canvas.drawText("|", (float) x, (float) y, paint);
                    // Because the counter is compared before it is incremented and reset once it
                    // passes 24, the cycle lasts 25 draws and the caret shows on 6 of them (old
                    // counter values 19 to 24). All of this runs only while the field is not
                    // focused.
                    if (blinkCounter > 24) {
                        blinkCounter = 0;
                    }
                }
                // The second cursorWidth is added whether or not the caret was drawn, so the text
                // after the cursor does not jump while the caret blinks.
                x += cursorWidth;
                if (cursorPos < textLength) {
                    canvas.drawText(text.substring(cursorPos), (float) x, (float) y, paint);
                }
            } else {
                // Read-only text wraps: each breakText call takes as many characters as fit in
                // width, and each line is drawn one text height lower, starting at one text
                // height.
                int lineY = bounds.height();
                if (textLength > 0) {
                    measured = new float[1];
                    while (i < textLength) {
                        i2 = i + paint.breakText(text, i, textLength, false, (float) width, measured);
                        renderText = text.substring(i, i2);
                        canvas.drawText(renderText, 0.0f, (float) lineY, paint);
                        lineY += bounds.height();
                        i = i2;
                    }
                }
            }
        }
    }

    /**
     * Layout: four shorts for the bounds, a boolean and an optional skin that is loaded at once,
     * then an int colour that the paint takes on at its next updatePaint.
     */
    public final void read(DataInputStream parser) throws IOException {
        setBounds(parser.readShort(), parser.readShort(), parser.readShort(), parser.readShort());
        if (parser.readBoolean()) {
            background = SkinFactory.readSkin(parser);
            background.load();
        }
        textColor = parser.readInt();
    }

    public final void setChangeListener(ActionListener listener) {
        changeListener = listener;
    }

    public static void setInput(CustomInput customInput) {
        input = customInput;
    }

    @Override
    public final void onDrag(TouchEvent touchEvent) {
        if (editable) {
            // The characters from scrollOffset that fit left of the touch give the cursor: a touch
            // 30 px in, with offset 8 and 5 fitting characters, puts it at 13.
            cursorPos = paint.breakText(text, scrollOffset, text.length(), true, (float) (touchEvent.x - getTouchArea().left), null) + scrollOffset;
        }
        if (changeListener != null) {
            changeListener.onAction(null, null);
        }
        hostListener.onEvent(this);
        touchEvent.consume();
    }

    @Override
    public final TreeNode[] getChildren() {
        return null;
    }

    public final void submit() {
        if (submitListener != null) {
            submitListener.onAction(this, null);
        }
    }

    public final void setSubmitListener(ActionListener listener) {
        submitListener = listener;
    }

    public final void setText(String text1) {
        // Compares by reference and then with equals, so setting identical text keeps the cursor
        // and scroll; new text puts the cursor at its end.
        if (text != text1 && (text == null || !text.equals(text1))) {
            scrollOffset = 0;
            text = text1;
            if (text != null) {
                setCursorPos(text.length());
                updatePaint();
            }
        }
    }

    public final void insert(String wanted) {
        if (wanted != null && wanted.length() != 0) {
            if (text == null || text.length() == 0) {
                text = wanted;
                cursorPos = wanted.length();
            } else if (cursorPos == text.length()) {
                text = text + wanted;
                cursorPos += wanted.length();
            } else {
                text = text.substring(0, cursorPos) + wanted + text.substring(cursorPos);
                cursorPos += wanted.length();
                updatePaint();
            }
        }
    }

    @Override
    protected final void onAttach() {
        if (background != null) {
            background.load();
        }
    }

    public final String getText() {
        return text;
    }

    public final boolean isEditable() {
        return editable;
    }

    @Override
    protected final void onDetach() {
        if (background != null) {
            background.release();
        }
    }

    public final int getInputType() {
        return inputType;
    }

    public final void setNumericInput() {
        inputType = InputType.TYPE_CLASS_NUMBER;
    }

    public final void setLargeText() {
        if (textSize != 18) {
            textSize = 18;
            updatePaint();
        }
    }

    public final int getCursorPos() {
        return cursorPos;
    }
}
