/*
 * Holds FunctionModel.Entry, the row model that FunctionPanel builds for each entity action and
 * FunctionUseListener turns into a request.
 */
package app.hud;

final public class FunctionModel {
    static final class Entry {
        Entry(int typeId, byte level, short price, String title) {
            super();
            this.typeId = typeId;
            this.level = level;
            this.price = price;
            this.title = title;
        }

        /**
         * Copied from Entity.getId(). It is narrowed to short when the request is sent.
         */
        int typeId;
        byte level;
        short price;
        String title;
    }
}
