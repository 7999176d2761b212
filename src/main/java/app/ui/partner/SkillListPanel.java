/*
 * Single shared popup that lists skills in a paged grid: setSkills opens it when needed, copies
 * the given skills into the grid's backing list and reloads it, and each row shows the skill's
 * icon and label. Closing through canDrag takes it off the screen stack but keeps the cached
 * instance, so the next getInstance reuses the same panel and grid.
 */
package app.ui.partner;

import app.bus.ScreenStack;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.part.ConfigBlock;
import ui.text.HAlign;
import ui.skin.SpriteSkin;
import ui.text.VAlign;

import java.util.ArrayList;

public final class SkillListPanel extends Page {
	private static SkillListPanel instance;

    /**
     * Backing list bound to the grid; it is changed in place and the grid reloaded afterwards.
     */
    private ArrayList skills;
    private PagedGrid skillList;

    private SkillListPanel() {
		this.skills = new ArrayList();
		this.load("11.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.skillList = (PagedGrid) this.findChild("page_partners");
		this.skillList.setItems(this.skills);
		this.skillList.setSelectionListener(new SkillListPanel.SkillRowRenderer((byte) 0));
		SpriteButton close = (SpriteButton) this.findChild("btn_close");
		close.setPressAction(closeHandler);
	}
	
	public static SkillListPanel getInstance() {
		if (instance == null) {
			instance = new SkillListPanel();
		}

		return instance;
	}
	
	public final void setSkills(ConfigBlock[] skills) {
		this.isAcquired(); // opens the popup unless it is already open
		this.skills.clear();

		// Copies element by element, so an empty array leaves the list empty.
		for (int i = 0; i < skills.length; ++i) {
			this.skills.add(skills[i]);
		}

		this.skillList.reload();
	}


	
	@Override
	public final boolean canDrag() {
        ScreenStack.getInstance().close(this);
        return true;
    }
		
	private final class SkillRowRenderer implements SelectionListener {
		private SkillRowRenderer() {
		}

		SkillRowRenderer(byte unused) {
			this();
		}


		@Override
		public boolean onItemAction(CheckBox row, Object item) {
			if(item != null) {
				Background bg = (Background)row.findChild("grid_skill_icon");
				SpriteSkin skin = (SpriteSkin)bg.getSkin();
				RichText desc = (RichText)row.findChild("rt_skill_desc");
				ConfigBlock skill = (ConfigBlock)item;
				// Removing first replaces the earlier icon at image index 6 with the one for the
				// skill's weight.
				skin.removeImage(6);
				skin.putImage(6, ResourcePaths.getPath((byte)0, skill.getWeight()));
				desc.setText(skill.getLabel());
				// Kind 2 draws the icon desaturated; any other kind resets it, so a row that
				// earlier showed a kind 2 skill is drawn in color again.
				if(skill.getKind() == 2) {
					skin.setDesaturated(true);
				} else {
					skin.setDesaturated(false);
				}
			}

			return false;
		}
	}

    
}
