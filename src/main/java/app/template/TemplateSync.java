package app.template;

import app.io.Packet;

/** 模板同步器。<br>
 * <p>
 * 用来检查客户端模板是否为最新状态的辅助工具。若有更新，则
 * 维护需要从服务器更新的模板列表。 */
public abstract interface TemplateSync {

    /** 检查客户端与服务端的模板是否一致，若不一致，则纳入待更新列表。
     * <p>
     * 该方法依赖至客户端的资源文件，但不创建 {@link Packet} 对象。 */
    public abstract void refresh();

    /** 将给出的数据包合并 {@link #refresh()} 方法同步后维护的待更新列表中。
     *
     * @return true 表示待更新列表已经全部更新完成。 */
    public abstract boolean mergeFrom(Packet packet);

    /** 发送待更新模板的请求。
     *
     * @return true 表示存在待更新的模板。 */
    public abstract boolean commit();

    /** 发起重置请求。 */
    public abstract void requestReset();

    /** 从数据包中解析服务端的模板信息并保存。 */
    public abstract void loadSnapshot(Packet packet);

}
