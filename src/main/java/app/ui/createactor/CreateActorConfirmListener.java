/*
 * Checks the trimmed text of the owner's input field before a character is created. An empty name
 * or one longer than 6 characters shows the matching localized toast; otherwise
 * CreateActorPage.sendCreateRequest sends the request. The event is consumed in every branch.
 */
package app.ui.createactor;

import app.toast.ToastDispatcher;
import com.tx.wxii_project.R;
import app.dispatch.Event;
import app.events.ActionListener;
import mapp.access.GameLoop;

/**
 * 创建角色确认监听器 - 校验角色名长度(1~6)，通过后提交角色创建请求
 */
final class CreateActorConfirmListener implements ActionListener {

    final CreateActorPage owner;

    CreateActorConfirmListener(CreateActorPage page) {
        this.owner = page;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        // Because the text is trimmed first, a name made only of spaces counts as empty, and "
        // abc  " passes with length 3.
        String name = this.owner.inputField.getText().trim();
        if (name.length() == 0) {
            int nameHintId = R.string.createActor_notice1;
            String msg = GameLoop.getInstance().getActivity().getResources().getString(nameHintId);
            ToastDispatcher.show(msg, null);
        } else if (name.length() > 6) {
            int nameTooLongId = R.string.createActor_notice2;
            String msg2 = GameLoop.getInstance().getActivity().getResources().getString(nameTooLongId);
            ToastDispatcher.show(msg2, null);
        } else {
            CreateActorPage.sendCreateRequest(this.owner);
        }
        event.consume();
    }
}
