/*
 * Keeps one shared registry of partners (SceneObjects keyed by getId) and partner details
 * (ItemGroups keyed by getTotal), each in a copy-on-write list so that iteration works on a
 * snapshot. setPartners replaces the whole partner list. applyUpdate applies add, update and
 * remove batches and announces each through ScreenStack with a PacketItemList event. addInfos and
 * updateInfo maintain the details. The lookup methods search them by partner id and by skill
 * creation time, and the list getters hand out new collections built from the partners. Static
 * tables give quality names, profession names and quality colors.
 */
package app.game;

import com.tx.wxii_project.R;

import app.bus.ScreenStack;
import app.packet.PacketItemList;
import com.app.part.ConfigBlock;
import com.app.part.GroupList;
import com.app.part.ItemGroup;
import com.app.part.Layer;
import com.app.part.LayerList;
import com.app.part.ObjectList;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PartnerRegistry {

    /**
     * The six quality names, the int colors and the hex color strings are parallel arrays in the
     * same order, so one quality index picks all three. The ints are ARGB values, and each string
     * is the same value written as eight lower-case hex digits. Every string is read from
     * resources through GameLoop's activity when the class loads.
     */
    public static final String[] partnerQualityNames = new String[] {
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality1),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality2),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality3),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality4),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality5),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_quality6)
    };
    //名字
    public static final String[] partnerProfessionNames = new String[] {
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_prof1),
            GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_prof2)
    };
    //颜色
    public static final int[] partnerQualityColors = {
            0xFFFFFFFF, 0xFF4FFF00, 0xFF00D8FF,
            0xFFDB00FC, 0xFFFFE400, 0xFFFF0000
    };
    //颜色
    public static final String[] partnerQualityHexColors = {
            "ffffffff", "ff4fff00", "ff00d8ff",
            "ffdb00fc", "ffffe400", "ffff0000"
    };

    /**
     * The shared registry that all callers use.
     */
    public final static PartnerRegistry instance = new PartnerRegistry();

    // 伙伴列表
    private CopyOnWriteArrayList partners = new CopyOnWriteArrayList();
    // 伙伴详细信息
    private CopyOnWriteArrayList partnerInfos = new CopyOnWriteArrayList();

    /**
     * Layers are applied in order, so a later layer sees what earlier ones changed. Order 1
     * appends the objects with no duplicate check and sends event 4096 with them. Order 2 updates
     * partners with matching ids and sends 4098 with no items. Order 3 removes matching partners
     * and sends 4097 with the objects given. Any other order changes nothing and sends no event.
     */
    public final void applyUpdate(LayerList layerList) {

        PacketItemList event;
        int index, childCount, existingChildCount, childIndex;
        int layerIndex, partnerIndex, ii;
        SceneObject existingObject, newObject;
        if(layerList.hasLayers()){
            Layer[] layers = layerList.getLayers();

            int layerCount = layers.length;
            for(layerIndex = 0; layerIndex < layerCount; ++layerIndex) {

                SceneObject[] instances = layers[layerIndex].getObjects();
                switch(layers[layerIndex].getOrder()) {
                    // 新增
                    case 1: {
                        index = 0;
                        while(index < instances.length) {
                            this.partners.add(instances[index]);
                            ++index;
                        }
                        event = new PacketItemList(((short)4096));
                        event.setItems(instances);
                        ScreenStack.getInstance().dispatchEvent(event);
                        break;
                    }
                    // 更新
                    case 2: {
                        // Every existing partner is compared with every incoming object. If the
                        // batch holds the same id twice, the later object wins for the fields it
                        // carries.
                        for(partnerIndex = this.partners.size() - 1; partnerIndex >= 0; --partnerIndex) {
                            ii = 0;
                            existingObject = (SceneObject) this.partners.get(partnerIndex);
                            while(ii < instances.length) {
                                if(existingObject.getId() == instances[ii].getId()) {
                                    newObject = instances[ii];
                                    // Each field is overwritten only when the incoming object
                                    // carries it, so a partial update keeps the remaining fields.
                                    if(newObject.hasStartTime()) {
                                        existingObject.setStartTime(newObject.getStartTime());
                                    }

                                    if(newObject.hasEndTime()) {
                                        existingObject.setEndTime(newObject.getEndTime());
                                    }

                                    if(newObject.hasKind()) {
                                        existingObject.setKind(newObject.getKind());
                                    }

                                    if(newObject.hasParentId()) {
                                        existingObject.setParentId(newObject.getParentId());
                                    }

                                    if(newObject.hasDepth()) {
                                        existingObject.setDepth(newObject.getDepth());
                                    }

                                    if(newObject.hasMode()) {
                                        existingObject.setMode(newObject.getMode());
                                    }

                                    // Children are matched by width, and only kind is copied to
                                    // the first existing child with the same width. For example,
                                    // an incoming child with width 3 and kind 7 gives kind 7 to
                                    // the first existing child of width 3. Incoming children with
                                    // no width match are ignored.
                                    if(newObject.hasChildren()) {
                                        ConfigBlock[] configBlocks = newObject.getChildren();
                                        ConfigBlock[] secondConfigBlocks = existingObject.getChildren();
                                        childCount = configBlocks.length;
                                        existingChildCount = secondConfigBlocks.length;
                                        childIndex = 0;
                                        while(childIndex < childCount) {
                                            int existingIndex = 0;
                                            while(existingIndex < existingChildCount) {
                                                if(configBlocks[childIndex].getWidth() != secondConfigBlocks[existingIndex].getWidth()) {
                                                    ++existingIndex;
                                                    continue;
                                                }

                                                secondConfigBlocks[existingIndex].setKind(configBlocks[childIndex].getKind());
                                                break;
                                            }

                                            ++childIndex;
                                        }
                                    }

                                    if(newObject.hasVisible()) {
                                        existingObject.setVisible(newObject.isVisible());
                                    }
                                }

                                ++ii;
                            }
                        }

                        event = new PacketItemList(((short)4098));
                        ScreenStack.getInstance().dispatchEvent(event);
                        break;
                    }
                    // 删除
                    case 3: {
                        // Walks backwards so that removing at partnerIndex does not shift partners
                        // that have not been checked yet. Every stored partner whose id appears in
                        // the batch is removed, including duplicates.
                        for(partnerIndex = this.partners.size() - 1; partnerIndex >= 0; --partnerIndex) {
                            boolean found   = false;
                            for(ii = 0; ii < instances.length; ++ii) {
                                existingObject = (SceneObject) this.partners.get(partnerIndex);
                                if(existingObject.getId() == instances[ii].getId()) {
                                    found = true;
                                    break;
                                }
                            }

                            if(!found) {
                                continue;
                            }

                            this.partners.remove(partnerIndex);
                        }

                        event = new PacketItemList(((short)4097));
                        event.setItems(instances);
                        ScreenStack.getInstance().dispatchEvent(event);
                    }
                }

            }

        }

    }

    /**
     * Looks for the first stored detail with the same partner id. In it, every entry whose count
     * equals an incoming entry's count takes that entry's meta, which may be null. Incoming
     * entries with new counts are dropped, and other fields are kept. Only when no stored detail
     * has this id is newInfo itself added. In short, shouldRemove really means "not found".
     */
    public final void updateInfo(ItemGroup newInfo) {
        boolean shouldRemove = true;

        for(int i = 0 ; i < this.partnerInfos.size() ; i ++){
            ItemGroup existingInfo = (ItemGroup)this.partnerInfos.get(i);
            if(existingInfo.getTotal() != newInfo.getTotal()){
                continue;
            }

            EntryItem[] partnerSkillsList = newInfo.getEntries();
            if(partnerSkillsList != null) {
                for (int ii = 0; ii < partnerSkillsList.length; ii++) {
                    for (int iii = 0; iii < existingInfo.getEntries().length; iii++) {
                        if (existingInfo.getEntries()[iii].getCount() == partnerSkillsList[ii].getCount()) {
                            existingInfo.getEntries()[iii].setMeta(partnerSkillsList[ii].getMeta());
                        }
                    }
                }
            }

            shouldRemove = false;
            break;
        }

        if(shouldRemove) {
            this.partnerInfos.add(newInfo);
        }
    }

    /**
     * Appends every group with no id check, so a partner sent twice ends up stored twice, and the
     * lookups find the first copy.
     */
    public final void addInfos(GroupList newInfos) {
        if(newInfos.getGroups() != null) {
            ItemGroup[] infos = newInfos.getGroups();
            for(int i = 0; i < infos.length; ++i) {
                this.partnerInfos.add(infos[i]);
            }
        }

    }

    /**
     * Linear search that returns the first detail whose getTotal equals partnerId, or null.
     */
    public final ItemGroup findInfo(int partnerId) {
        Iterator iterator   = this.partnerInfos.iterator();
        while(iterator.hasNext()) {
            ItemGroup info = (ItemGroup) iterator.next();
            if (info.getTotal() != partnerId){
                continue;
            }

            return info;
        }

        return null;
    }

    /**
     * Inside the partner's first detail, returns the first entry meta whose createdAt matches, so
     * createdAt serves as the key. Returns null if the partner has no detail or nothing matches.
     */
    public final Metadata findEffect(int partnerId, long createdAt) {
        ItemGroup info = this.findInfo(partnerId);
        if (info == null) {
            return null;
        }
        EntryItem[] partnerSkills = info.getEntries();
        for (int i = 0 ; i < partnerSkills.length ; i ++ ) {
            if(partnerSkills[i].getMeta() != null && partnerSkills[i].getMeta().getCreatedAt() == createdAt){
                return partnerSkills[i].getMeta();
            }
        }

        return null;
    }

    /**
     * The list is cleared first, so a message without objects leaves no partners.
     */
    public final void setPartners(ObjectList objectList) {
        this.partners.clear();
        if(objectList.hasObjects()) {
            SceneObject[] objects = objectList.getObjects();
            if(objects != null) {
                for (int i = 0; i < objects.length; ++i) {
                    this.partners.add(objects[i]);
                }
            }
        }

    }

    /**
     * Returns the first partner with this id, or null.
     */
    public final SceneObject findPartner(int partnerId) {
        Iterator iterator = this.partners.iterator();
        while(iterator.hasNext()) {
            SceneObject partner = (SceneObject) iterator.next();
            if(partner.getId() != partnerId) {
                continue;
            }

            return partner;
        }

        return null;
    }

    /**
     * Returns a new array, but the SceneObjects in it are the stored ones, so changing them
     * changes the registry.
     */
    public final SceneObject[] getPartnerArray() {
        SceneObject[] partnersArray = new SceneObject[partners.size()];
        int index = 0;
        Iterator iterator = partners.iterator();
        while(iterator.hasNext()) {
            SceneObject partner = ((SceneObject)iterator.next());
            partnersArray[index] = partner;
            index++;
        }
        return partnersArray;
    }

    /**
     * Returns a new list, so adding to it or removing from it leaves the registry unchanged, while
     * its elements are still the stored objects.
     */
    public final ArrayList getAllPartners() {
        ArrayList partnersList = new ArrayList();
        Iterator iterator = partners.iterator();
        while(iterator.hasNext()) {
            SceneObject partner = ((SceneObject)iterator.next());
            partnersList.add(partner);
        }
        return partnersList;
    }

    /**
     * Copies the partners, then removes each one whose id equals the first column of any row in
     * InventoryManager's level table. For example, rows starting with 101 and 205 remove partners
     * 101 and 205. The walk goes backwards so removals do not skip elements.
     */
    public final ArrayList getNonCatalogPartners() {
        int[][] catalogPartnerIds = InventoryManager.INSTANCE.getLevelTable().getMatrix();
        ArrayList partnersList = new ArrayList();
        Iterator iterator = partners.iterator();
        while(iterator.hasNext()) {
            SceneObject partner = ((SceneObject)iterator.next());
            partnersList.add(partner);
        }

        for(int i = partnersList.size() - 1; i >= 0; i--) {
            SceneObject partner = ((SceneObject) partnersList.get(i));
            for(int x = 0 ; x < catalogPartnerIds.length ; x++){
                if(partner.getId() == catalogPartnerIds[x][0]){
                    partnersList.remove(i);
                    break;
                }
            }
        }
        return partnersList;
    }

    /**
     * Keeps registry order and includes a partner only if hasEquippedSlots finds a meta in its
     * first three entries.
     */
    public final ArrayList getActivePartners() {
        ArrayList activeList = new ArrayList();
        Iterator iterator = partners.iterator();
        while((iterator.hasNext())){
            SceneObject partner = (SceneObject) iterator.next();
            if(hasEquippedSlots(partner.getId())) {
                activeList.add(partner);
            }
        }
        return activeList;
    }

    /**
     * Checks entries 0–2 of each detail with this id for a non-null meta, and moves on to later
     * details with the same id if none is found. A matching detail must have at least three
     * entries. Returns false if no detail matches.
     */
    public final boolean hasEquippedSlots(int partnerId) {
        ItemGroup partnerInfo;
        int slotId;
        Iterator iterator = this.partnerInfos.iterator();

        while(iterator.hasNext()) {
            partnerInfo = (ItemGroup)iterator.next();
            if(partnerInfo.getTotal() != partnerId) {
                continue;
            }
            else {
                EntryItem[] partnerSkillsList = partnerInfo.getEntries();
                for(slotId = 0; slotId < 3; ++slotId) {
                    if(partnerSkillsList[slotId].getMeta() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as hasEquippedSlots, but over entries 4 and 5, so a matching detail must have at
     * least six entries.
     */
    public final boolean hasExtraSlots(int partnerId) {
        ItemGroup partnerInfo;
        int slotId;
        Iterator iterator = this.partnerInfos.iterator();

        while(iterator.hasNext()) {
            partnerInfo = (ItemGroup)iterator.next();
            if(partnerInfo.getTotal() != partnerId) {
                continue;
            }
            else {
                EntryItem[] partnerSkillsList = partnerInfo.getEntries();
                for(slotId = 4; slotId < 6; ++slotId) {
                    if(partnerSkillsList[slotId].getMeta() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empties both lists. The static name and color tables are not affected.
     */
    public final void clear() {
        this.partners.clear();
        this.partnerInfos.clear();
    }

}
