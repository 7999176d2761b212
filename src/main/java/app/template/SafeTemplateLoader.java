package app.template;

import mapp.cache.ImageManager;
import sprite.SpriteData;

/** 安全读取资源内容的加载器。<br>
 * <p>
 * 当出现意外情况时，该引用会返回空值，而不是引发异常。 */
public final class SafeTemplateLoader {
    
    /**
     * Loads the sprite data for the given id.<br>
     * <p>
     * Any exception is caught and null is returned instead.
     */
    public static SpriteData loadSafely(final int id) {
        SpriteData sprite;
        try {
            // Any exception from the load is printed and swallowed, so every caller has to handle
            // a null result.
            sprite = ImageManager.loadSprite(id);
        } catch (Exception e) {
            sprite = null;
            e.printStackTrace();
        }
        return sprite;
    }

}
