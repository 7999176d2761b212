/*
 * Computes a partner's 14 stat values and walks chains of template parts. computeStats builds
 * level-scaled base stats from a PageInfo. It gathers {stat code, value} effect pairs from rune,
 * equipment, set, gem and per-partner entries into a percentage list and a flat list, then applies
 * percentages first and flat bonuses second. The three private collectors read shared
 * InventoryManager.INSTANCE state, and the chain helpers reach the next part through
 * TemplateReader using the current part's getCount().
 */
package app.game;

import com.zalratec.book.PageInfo;
import com.app.model2.GroupRecord;
import com.app.model2.UnitRecord;
import com.app.codec.LayerData;
import com.app.codec.MapData;
import com.app.codec.MapLayer;
import com.app.codec.NodeEntry;
import com.app.codec.NodeGroup;
import com.app.part.ConfigBlock;
import com.app.part.ItemGroup;
import com.app.part.SceneObject;
import com.app.protocol.EntryItem;
import com.app.protocol.GridData;
import com.app.protocol.Metadata;
import app.template.TemplateReader;

import java.util.ArrayList;
import java.util.Iterator;

public final class AttributeCalculator {

	/**
	 * Starting at root, which must not be null, reads the part named by the current part's
	 * getCount() until it reaches a part whose kind equals template, and returns that part; root
	 * itself is returned when its kind already matches.
	 */
	public static final PageInfo seekChainEnd(PageInfo root, int template) {
		PageInfo ret = root;
		int condition = ret.getKind();
		while (condition != template) {
			ret = TemplateReader.getInstance().readPart(ret.getCount());
			condition = ret.getKind();
		}
		return ret;
	}

	/**
	 * Treats offset + template as a distance along the chain, where each part covers
	 * getTimestamp() units. While the remainder is larger than the current span, it subtracts the
	 * span and moves on, then returns the kind of the part it stops on. Example: offset 5 and
	 * template 10 give 15; a first span of 8 leaves 7, which a second span of 10 holds, so the
	 * second part's kind is returned. A remainder equal to the span stays on the current part.
	 */
	public static final int resolveChainWithOffset(PageInfo root, int template, int offset) {
		PageInfo ret = root;
		int result = ret.getKind();
		int currentOffset = offset + template;
		int span = ret.getTimestamp();
		while (currentOffset > span) {
			currentOffset = currentOffset - span;
			ret = TemplateReader.getInstance().readPart(ret.getCount());
			result = ret.getKind();
			span = ret.getTimestamp();
		}
		return result;
	}

	public static final int[] computeStats(SceneObject partner, PageInfo root) {
		// Indexes 0-13; flat effect codes index this array directly, so they must stay in that
		// range.
		int[] ret = new int[14];
		if (root == null) {
			root = TemplateReader.getInstance().readPart(partner.getStartTime());
		}
		short realLevel = partner.getKind();
		int i;
		for (i = 0; i < ret.length; i++) {
			// Base stat is the page id plus the per-level tag times the partner level, e.g. 100 +
			// 5 * 10 = 150.
			ret[i] = root.getPageIds()[i] + root.getTags()[i] * realLevel;
		}
		ArrayList percentageEffects = new ArrayList();
		ArrayList normalEffects = new ArrayList();
		// Rune, equipment, set and gem effects are gathered only when the partner has a slot (slot
		// >= 0).
		byte slot = InventoryManager.INSTANCE.indexOfLevel(partner.getId());
		if (slot >= 0) {
			ConfigBlock runeBlock = InventoryManager.INSTANCE.character.getRuneBlock();
			if (runeBlock != null) {
				int[][] runeEffects = runeBlock.getGrid();
				// Slots 0-2 take rune row 0, slots 3-5 take row 1, and any higher slot takes row
				// 2; a row whose code exceeds 14 counts as a percentage effect.
				if (slot < 3) {
					if (runeEffects[0][0] > 14) {
						percentageEffects.add(runeEffects[0]);
					} else {
						normalEffects.add(runeEffects[0]);
					}
				} else if (slot < 6) {
					if (runeEffects[1][0] > 14) {
						percentageEffects.add(runeEffects[1]);
					} else {
						normalEffects.add(runeEffects[1]);
					}
				} else if (runeEffects[2][0] > 14) {
					percentageEffects.add(runeEffects[2]);
				} else {
					normalEffects.add(runeEffects[2]);
				}
			}
			ArrayList equipEffects = collectEquipEffects();
			if (equipEffects != null && equipEffects.size() > 0) {
				normalEffects.addAll(equipEffects);
			}
			ArrayList setGroupEffects = collectSetEffects();
			if (setGroupEffects != null && setGroupEffects.size() > 0) {
				normalEffects.addAll(setGroupEffects);
			}
			ArrayList gemEffects = collectGemEffects();
			if (gemEffects != null && gemEffects.size() > 0) {
				for (i = 0; i < gemEffects.size(); i++) {
					int[] gemEffect = new int[2];
					int[] gem = (int[]) gemEffects.get(i);
					// Drops the gem's type flag and keeps the {code, value} pair that the apply
					// loops read.
					gemEffect[0] = gem[1];
					gemEffect[1] = gem[2];
					if (gem[0] == 0) {
						percentageEffects.add(gemEffect);
					} else {
						normalEffects.add(gemEffect);
					}
				}
			}
		}
		// Every effect, including those gathered above, is applied only inside this block, so with
		// no info for the partner the base stats are returned unchanged.
		ItemGroup ownInfo = PartnerRegistry.instance.findInfo(partner.getId());
		if (ownInfo != null) {
			EntryItem[] ownDetails = ownInfo.getEntries();
			// Reads the first three entries, so getEntries() must return at least three; entries
			// without meta are skipped. Main effects all go to the flat list whatever their code,
			// while bonus effects are split at code 14.
			for (i = 0; i < 3; i++) {
				GridData extra;
				int[][] effects;
				int j;
				if (ownDetails[i].getMeta() != null) {
					extra = ownDetails[i].getMeta().getExtra();
					effects = extra.getEffects();
					for (j = 0; j < effects.length; j++) {
						normalEffects.add(effects[j]);
					}
					effects = extra.getBonusEffects();
					if (effects != null) {
						for (j = 0; j < effects.length; j++) {
							if (effects[j][0] > 14) {
								percentageEffects.add(effects[j]);
							} else {
								normalEffects.add(effects[j]);
							}
						}
					}
				}
			}
			int bonus;
			int base;
			// Stat codes 15-20 raise a base stat by a percentage.
			if (percentageEffects.size() > 0) {
				// Percentages run before flat bonuses so they scale only the level-based value;
				// integer division truncates, e.g. 200 with 15 gives 200 + 3000 / 100 = 230. Codes
				// 15-19 map to stats 0-4 and code 20 to stat 12; other codes match no case and are
				// ignored.
				for (i = 0; i < percentageEffects.size(); i++) {
					switch (((int[]) percentageEffects.get(i))[0]) {
					case 15:
						base = ret[0];
						ret[0] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
						break;
					case 16:
						base = ret[1];
						ret[1] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
						break;
					case 17:
						base = ret[2];
						ret[2] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
						break;
					case 18:
						base = ret[3];
						ret[3] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
						break;
					case 19:
						base = ret[4];
						ret[4] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
						break;
					case 20:
						base = ret[12];
						ret[12] = base + base * ((int[]) percentageEffects.get(i))[1] / 100;
					}
				}
			}
			if (normalEffects.size() > 0) {
				// Adds each value to the stat its code names, so several effects on one code
				// accumulate.
				for (i = 0; i < normalEffects.size(); i++) {
					base = ret[((int[]) normalEffects.get(i))[0]];
					bonus = ((int[]) normalEffects.get(i))[1];
					ret[((int[]) normalEffects.get(i))[0]] = bonus + base;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns a list, empty rather than null when nothing applies, built only from units that
	 * report isLocked(): each row of the unit's grid, then the tail effects of its bundle when a
	 * bundle is present.
	 */
	private static ArrayList collectEquipEffects() {
		ArrayList ret = new ArrayList();
		ArrayList groups = null;
		groups = InventoryManager.INSTANCE.getEffects();
		if (groups != null && groups.size() > 0) {
			int i;
			Metadata bundle;
			Iterator iterator = groups.iterator();
			while (iterator.hasNext()) {
				GroupRecord group = (GroupRecord) iterator.next();
				UnitRecord[] units = group.getUnits();
				if (units != null && units.length > 0) {
					UnitRecord[] unitList = units;
					int unitCount = units.length;
					for (i = 0; i < unitCount; i++) {
						UnitRecord unit = unitList[i];
						if (unit.isLocked()) {
							int[][] grid = unit.getGrid();
							if (grid != null && grid.length > 0) {
								int[][] rows = grid;
								int rowCount = grid.length;
								for (int row = 0; row < rowCount; row++) {
									int[] itemEffect = rows[row];
									ret.add(itemEffect);
								}
							}
							bundle = unit.getBundle();
							if (bundle != null) {
								int[][] tailEffects = bundle.getTail().getEffects();
								if (tailEffects != null && tailEffects.length > 0) {
									for (int j = 0; j < tailEffects.length; j++) {
										ret.add(tailEffects[j]);
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when there is no pending update. Otherwise returns its grid rows, the secondary
	 * rows of each non-null object, and the grid rows of each layer whose level is not zero.
	 */
	private static ArrayList collectSetEffects() {
		ArrayList effects = new ArrayList();
		MapData unit = InventoryManager.INSTANCE.getPendingUpdate();
		if (unit == null) {
			effects = null;
		} else {
			MapLayer[] tiles;
			LayerData[] objects;
			int[][] tileList;
			int i;
			tileList = unit.getGrid();
			if (tileList != null && tileList.length > 0) {
				for (i = 0; i < tileList.length; i++) {
					effects.add(tileList[i]);
				}
			}
			objects = unit.getObjects();
			if (objects != null && objects.length > 0) {
				for (i = 0; i < objects.length; i++) {
					if (objects[i] != null && objects[i].getSecondary() != null && objects[i].getSecondary().length > 0) {
						for (int j = 0; j < objects[i].getSecondary().length; j++) {
							effects.add(objects[i].getSecondary()[j]);
						}
					}
				}
			}
			tiles = unit.getLayers();
			if (tiles != null && tiles.length > 0) {
				for (i = 0; i < tiles.length; i++) {
					if (tiles[i] != null && tiles[i].getLevel() != 0) {
						tileList = tiles[i].getGrid();
						if (tileList != null && tileList.length > 0) {
							for (int j = 0; j < tileList.length; j++) {
								effects.add(tileList[j]);
							}
						}
					}
				}
			}
		}
		return effects;
	}

	// Each entry is {0 for percentage stats or 1 for flat stats, stat code, scaled value}.
	private static ArrayList collectGemEffects() {
		ArrayList ret = null;
		ArrayList gemStats = new ArrayList();
		NodeGroup compose = InventoryManager.INSTANCE.getPendingDelta();
		if (compose != null) {
			// The group's offset is used as the number of nodes to read from getNodes().
			int nodeCount = compose.getOffset();
			if (nodeCount > 0) {
				NodeEntry[] gems = compose.getNodes();
				for (int i = 0; i < nodeCount; i++) {
					NodeEntry gem = gems[i];
					// Scales each effect value by this percentage, truncated: a value of 40 with a
					// ratio of 150 becomes 60.
					int ratio = gem.getValues()[1];
					int[][] effects = gem.getTable();
					if (effects != null && effects.length > 0) {
						for (int j = 0; j < effects.length; j++) {
							int[] stat = new int[3];
							switch (effects[j][0]) {
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
								stat[0] = 0;
								break;
							default:
								stat[0] = 1;
							}
							stat[1] = effects[j][0];
							stat[2] = (int) (effects[j][1] * ratio * 1.0 / 100.0);
							gemStats.add(stat);
						}
					}
				}
				// The list is returned only when there were nodes, so a missing group or a count
				// of zero yields null, which computeStats checks for.
				ret = gemStats;
			}
		}
		return ret;
	}
}
