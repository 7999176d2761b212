package app.overlay;

import com.a.records.Block;

/** 根据布局数据的深度创建对应精灵的工厂方法类。 */
public final class SpriteFactory {
    
    /** 创建精灵 */
    static final BaseSprite createSprite(Block place) {
        BaseSprite sprite = null;
        if (place != null) {
            // Depths are the single bits 1, 2, 4, 8 (a portal, drawn as a label), 16 and 32; any
            // other depth, or a null place, yields null.
            switch (place.getDepth()) {
            case 1:
                sprite = new InfoLabel(place);
                break;
            case 2:
                sprite = new Shooter(place);
                break;
            case 4:
            case 8:
                sprite = new AnimatedLabel(place);
                break;
            case 16:
                sprite = new TextSprite(place);
                break;
            case 32:
                sprite = new FollowLabel(place);
                break;
            default:
                break;
            }
        }
        return sprite;
    }
}
