package app.template;

/** 用于输出资源相对路径及文件名的类引用。 */
public final class ResourcePaths {

    /** 各个子目录下的文件路径名。 */
    private static final String[] dirs = { "item/icon/", // 0 物品图标
            "title/", // 1 标题
            "map/icon/", // 2 地图图标
            "map/img/", // 3 地图图片
            "ui/img/", // 4 界面图片
            "ui/", // 5 界面
            "face/", // 6 头像
            "jpg/", // 7 jpg 图片
    };

    /** 各个子目录下的文件后缀名。 */
    private static final String[] exts = { ".jpg", ".png", ".jpg", ".png", ".png", ".ui", ".gif", ".jpg" };

    /** 根据给出的类型与标识输出文件路径。 */
    public static final String getPath(final byte kind, final int id) {
        // kind indexes both arrays in parallel, so it must be 0 to 7; for example kind 1 with id 5
        // gives "title/5.png".
        return dirs[kind] + id + exts[kind];
    }
}
