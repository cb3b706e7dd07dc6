/*
 * Builds and runs a paged screen of combo entries that come from the shared combo rows in the
 * global GameContext. loadParams and loadFilters fill paramRows and filterRows, and createLabels
 * then calls initPanel. initPanel fills previewSlots from filter 0 and slots from the current
 * filter, and applyDeckState marks which entries the current deck satisfies. Each frame, update
 * starts a background label load for the visible page, enables or disables the controls, and
 * watches for a double tap on an entry. A double tap leads to a yes/no dialog, and accepting it
 * lets autoSetSlot rewrite the current deck and change scene. rebuildSlots and updatePage are
 * synchronized on this object, and comboLoadLock guards the load bookkeeping.
 */
package jp.co.welrenix.battlecats;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import jp.co.welrenix.engine.core.Renderer;
import jp.co.welrenix.engine.core.SoundPlayer;
import jp.co.welrenix.engine.core.TextFormatter;
import jp.co.welrenix.engine.core.TextTexture;
import jp.co.welrenix.engine.text.Localizer;

class NyanCombo {
	/**
	 * Entries for the current filter, already sorted; entry i is shown on page i / 4 in row i % 4.
	 */
	final List<ComboSlot> slots = new ArrayList<>();
	/**
	 * Entries built from filter set 0 and sorted by unitCount; update checks their units against a
	 * proposed auto-set list.
	 */
	final List<ComboSlot> previewSlots = new ArrayList<>();
	/**
	 * Current page index; update compares it with comboLoadPage to decide when to load labels, and
	 * it offsets hit tests and drawing.
	 */
	int page;
	/**
	 * Animation counter that cycles 0..7 and only advances while no menu, overlay or suspension
	 * blocks update.
	 */
	int frame;
	TextTexture titleText;
	TextTexture costText;
	TextTexture spacerText;
	int[] slotOrder = new int[10];
	/**
	 * Set by any touch; update then resets the cost text and the highlight and clears the flag
	 * again.
	 */
	boolean touched;
	/**
	 * Holds a dataIndex, not a list position, because draw2 matches it against slot.dataIndex; -1
	 * means no highlight.
	 */
	int highlightSlot;
	/**
	 * Row (0..3) used for the highlight's y position; -1 when nothing is highlighted.
	 */
	int highlightRow;
	/**
	 * Cycles 0..3 while a highlight is shown; draw2 uses pulseTick / 2, so the highlight
	 * alternates between two image cuts.
	 */
	int pulseTick;
	final TextTexture[] captionLines = new TextTexture[2];
	/**
	 * Indexed first by effect type and then by effect level, as sumParamsFor reads it.
	 */
	final List<List<Integer>> paramRows = new ArrayList<List<Integer>>();
	/**
	 * Each row lists the column-12 values of the combo rows in one filter; the row index is the
	 * filter id held in comboFilter.
	 */
	final List<List<Integer>> filterRows = new ArrayList<List<Integer>>();
	/**
	 * Frames since the first tap of a possible double tap; 0 means no tap is pending.
	 */
	int tapTimer;
	/**
	 * X of the first tap; the second tap must land within 24 pixels of it.
	 */
	int tapX;
	int tappedSlot;
	/**
	 * Counts frames after a confirmed double tap; once it passes 14 the confirmation dialog opens.
	 */
	int autoSetTimer;

	/**
	 * Adds paramRows[param][level] once for each matching effect on each active entry; e.g. two
	 * active entries with type-3 effects at levels 1 and 2 give paramRows[3][1] + paramRows[3][2].
	 */
	int sumParamsFor(int param) {
		int total = 0;
		for (ComboSlot slot : slots) {
			if (slot.active) {
				for (int j = 0; j < slot.effectCount; j++) {
					if (slot.effectTypes[j] == param) {
						total += paramRows.get(param).get(slot.effectLevels[j]).intValue();
					}
				}
			}
		}
		return total;
	}

	/**
	 * Enables paging and buttons 3, 4 and 5 together; update calls this or hideControls on every
	 * frame, so the state is reapplied continually.
	 */
	void showControls() {
		GameContext.getInstance().pager.enableTouch();
		GameContext.getInstance().buttons.getButton(3).setTouchable(true);
		GameContext.getInstance().buttons.getButton(4).setTouchable(true);
		GameContext.getInstance().buttons.getButton(5).setTouchable(true);
	}

	/**
	 * Counterpart of showControls; it is also called when the confirm button or the dialog takes
	 * over.
	 */
	void hideControls() {
		GameContext.getInstance().pager.disableTouch();
		GameContext.getInstance().buttons.getButton(3).setTouchable(false);
		GameContext.getInstance().buttons.getButton(4).setTouchable(false);
		GameContext.getInstance().buttons.getButton(5).setTouchable(false);
	}

	/**
	 * Demotes to state 1 each entry whose stored state is not 2 and which is no longer available,
	 * then copies the stored value back into the entry.
	 */
	void refreshStates() {
		for (final ComboSlot slot : slots) {
			if (GameContext.getInstance().comboStates.get(slot.dataIndex) != 2 && !slot.isAvailable()) {
				GameContext.getInstance().comboStates.set(slot.dataIndex, 1);
				slot.setState(GameContext.getInstance().comboStates.get(slot.dataIndex));
			}
		}
	}

	/**
	 * Records each entry's current active flag as wasActive; applyDeckState calls this last, after
	 * the flags are recomputed.
	 */
	void syncFlags() {
		for (final ComboSlot slot : slots) {
			slot.wasActive = slot.active;
		}
	}

	/**
	 * Turns state 2 back into state 1 for every combo row whose column 1 equals linkId; it writes
	 * only comboStates and always returns false.
	 */
	boolean resetLinkedSlots(final int linkId) {
		for (int i = 0; i < GameContext.getInstance().comboRows.size(); i++) {
			if (GameContext.getInstance().comboRows.get(i).get(1) == linkId) {
				if (GameContext.getInstance().comboStates.get(i) == 2) {
					GameContext.getInstance().comboStates.set(i, 1);
				}
			}
		}
		return false;
	}

	/**
	 * Entry point for the background task started in update; it reads the page at the moment it
	 * runs.
	 */
	void refreshCurrentPage() {
		updatePage(page);
	}

	// Shares a lock with updatePage, which the label load runs off the UI thread.
	synchronized void rebuildSlots(int setIndex, boolean reset) {
		// Keeps each combo row whose column 12 appears in the chosen filter row; the break at the
		// end adds a row at most once even if the filter repeats an id.
		slots.clear();
		for (int i = 0; i < GameContext.getInstance().comboRows.size(); i++) {
			for (Integer filterId : filterRows.get(setIndex)) {
				if (filterId == GameContext.getInstance().comboRows.get(i).get(12)) {
					slots.add(new ComboSlot());
					slots.get(slots.size() - 1).init();
					slots.get(slots.size() - 1).load(GameContext.getInstance().comboRows.get(i));
					slots.get(slots.size() - 1).dataIndex = i;
					slots.get(slots.size() - 1).setState(GameContext.getInstance().comboStates.get(i));
					// Unavailable rows are dropped, and a stored state of 1 is reset to 0 and
					// written back with comboStatesChanged raised.
					if (!slots.get(slots.size() - 1).isAvailable()) {
						slots.remove(slots.size() - 1);
					} else if (slots.get(slots.size() - 1).getState() == 1) {
						slots.get(slots.size() - 1).setState(0);
						GameContext.getInstance().comboStates.set(i, 0);
						GameContext.getInstance().comboStatesChanged = true;
					}
					break;
				}
			}
		}
		// Filter 0 orders by unit count, ascending; Collections.sort is stable, so entries with
		// equal counts keep their row order.
		if (setIndex == 0) {
			Collections.sort(slots, new Comparator<ComboSlot>() {
				public int compare(final ComboSlot slot1, final ComboSlot slot2) {
					return (slot1.unitCount == slot2.unitCount) ? 0 : (slot1.unitCount < slot2.unitCount) ? -1 : 1;
				}
			});
		} else {
			// Other filters order first by where each entry's first effect type appears in the
			// filter row, then by first effect level ascending; e.g. with row [5, 2], an entry of
			// type 5 precedes one of type 2.
			Collections.sort(slots, new Comparator<ComboSlot>() {
				public int compare(final ComboSlot slot1, final ComboSlot slot2) {
					if (slot1.effectTypes[0] != slot2.effectTypes[0]) {
						// Reads the global comboFilter instead of setIndex; every shown caller
						// with a nonzero setIndex passes comboFilter.
						for (int i = 0; i < GameContext.getInstance().nyanCombo.filterRows
								.get(GameContext.getInstance().comboFilter).size(); ++i) {
							if (GameContext.getInstance().nyanCombo.filterRows.get(GameContext.getInstance().comboFilter)
									.get(i) == slot1.effectTypes[0]) {
								return -1;
							}
							if (GameContext.getInstance().nyanCombo.filterRows.get(GameContext.getInstance().comboFilter)
									.get(i) == slot2.effectTypes[0]) {
								return 1;
							}
						}
						return 0;
					}
					if (slot1.effectLevels[0] != slot2.effectLevels[0]) {
						return (slot1.effectLevels[0] < slot2.effectLevels[0]) ? -1 : 1;
					}
					return 0;
				}
			});
		}
		if (reset) {
			page = 0;
			GameContext.getInstance().pager.setPage(page);
		}
		// Ceiling of size / 4 with at least one page: 9 entries give 8 / 4 + 1 = 3, and 0 entries
		// give -1 / 4 + 1 = 1 because integer division truncates toward zero.
		GameContext.getInstance().pager.setPageCount((GameContext.getInstance().nyanCombo.slots.size() - 1) / 4 + 1);
		// No page equals -1, so the next update sees a mismatch and reloads labels for the rebuilt
		// list.
		synchronized (GameContext.getInstance().comboLoadLock) {
			GameContext.getInstance().comboLoadPage.set(-1);
		}
	}

	/**
	 * Deck entries store unit id + 2, and values of 1 or less mark an empty position; outside
	 * scene 10, slots are first rebuilt from filter 0.
	 */
	void applyDeckState() {
		final int[] requiredIds = new int[5];
		final int[] fallbackIds = new int[5];
		if (GameContext.getInstance().sceneId != 10) {
			rebuildSlots(0, false);
		}
		for (int i = 0; i < 5; ++i) {
			// E.g. a deck entry of 7 gives required unit 5, and empty positions give -2 or less,
			// which match no unit.
			requiredIds[i] = GameContext.getInstance().decks[GameContext.getInstance().currentDeck][i] - 2;
		}
		for (int i = 0; i < 5; ++i) {
			// The fallback is the unit's current form from unitForms, or -1 for an empty position.
			if (GameContext.getInstance().decks[GameContext.getInstance().currentDeck][i] > 1) {
				fallbackIds[i] = GameContext.getInstance().unitForms[GameContext.getInstance().decks[GameContext
						.getInstance().currentDeck][i] - 2];
			} else {
				fallbackIds[i] = -1;
			}
		}
		for (ComboSlot slot : slots) {
			slot.updateActive(requiredIds, fallbackIds);
		}
		// Preview entries get the same active test, so the auto-set check in update uses the
		// current deck.
		for (ComboSlot slot : previewSlots) {
			slot.updateActive(requiredIds, fallbackIds);
		}
		syncFlags();
	}

	/**
	 * Attaches stored labels to the up to four entries of one page; e.g. page 1 covers indices
	 * 4..7, and indices past the end are skipped.
	 */
	synchronized void updatePage(final int pageIndex) {
		for (int i = 0; i < 4; ++i) {
			if (slots.size() > pageIndex * 4 + i) {
				slots.get(pageIndex * 4 + i)
						.setLabel(GameContext.getInstance().comboLabels.get(slots.get(pageIndex * 4 + i).dataIndex));
			}
		}
	}

	/**
	 * Releases labels for every entry outside pageIndex * 4 .. pageIndex * 4 + 3.
	 */
	void refreshOtherPages(final int pageIndex) {
		for (int i = 0; i < slots.size(); ++i) {
			if ((i < pageIndex * 4 || i > pageIndex * 4 + 3) && slots.size() > i) {
				slots.get(i).releaseLabel();
			}
		}
	}

	void tickSlots() {
		for (int i = 0; i < slots.size(); ++i) {
			slots.get(i).tick();
		}
	}

	/**
	 * Must run before initPanel and draw2, which set and draw these textures.
	 */
	void createLabels() {
		titleText = new TextTexture();
		costText = new TextTexture();
		spacerText = new TextTexture();
		for (int i = 0; i < captionLines.length; ++i) {
			captionLines[i] = new TextTexture();
		}
		initPanel();
	}

	/**
	 * Clears tap and highlight state and rebuilds previewSlots from filter 0 by the same rules as
	 * rebuildSlots, but without writing states back. It then rebuilds slots for the current filter
	 * and applies the deck.
	 */
	void initPanel() {
		titleText.setText(Localizer.localize("nyancombo_txt1"), "FONT_SYSTEM_BOLD", 20, 1);
		captionLines[0].setText(Localizer.localize("nyancombo_txt10"), "FONT_SYSTEM_BOLD", 19, 1);
		captionLines[1].setText(Localizer.localize("nyancombo_txt11"), "FONT_SYSTEM_BOLD", 19, 1);
		frame = 0;
		GameContext.getInstance().nyanCombo.highlightSlot = -1;
		GameContext.getInstance().nyanCombo.highlightRow = -1;
		GameContext.getInstance().nyanCombo.touched = false;
		tapTimer = 0;
		tappedSlot = -1;
		autoSetTimer = 0;
		previewSlots.clear();
		for (int i = 0; i < GameContext.getInstance().comboRows.size(); i++) {
			for (Integer filterId : filterRows.get(0)) {
				if (filterId.intValue() == GameContext.getInstance().comboRows.get(i).get(12).intValue()) {
					previewSlots.add(new ComboSlot());
					previewSlots.get(previewSlots.size() - 1).init();
					previewSlots.get(previewSlots.size() - 1).load(GameContext.getInstance().comboRows.get(i));
					previewSlots.get(previewSlots.size() - 1).dataIndex = i;
					previewSlots.get(previewSlots.size() - 1).setState(GameContext.getInstance().comboStates.get(i));
					if (!previewSlots.get(previewSlots.size() - 1).isAvailable()) {
						previewSlots.remove(previewSlots.size() - 1);
					} else {
						if (previewSlots.get(previewSlots.size() - 1).getState() == 1) {
							previewSlots.get(previewSlots.size() - 1).setState(0);
						}
					}
					break;
				}
			}
		}
		Collections.sort(previewSlots, new Comparator<ComboSlot>() {
			public int compare(final ComboSlot slot1, final ComboSlot slot2) {
				return (slot1.unitCount == slot2.unitCount) ? 0 : (slot1.unitCount < slot2.unitCount) ? -1 : 1;
			}
		});
		rebuildSlots(GameContext.getInstance().comboFilter, false);
		applyDeckState();
		// Only scene 10 creates the filter arrows (buttons 3 and 4) and the confirm button (5).
		if (GameContext.getInstance().sceneId == 10) {
			GameContext.getInstance().pager.setPage(page);
			final Sprite previousGlyph = Sprite.create(GameContext.getInstance().images[10],
					GameContext.getInstance().widthMargin / 2 + 40 + 97, 105, 23);
			previousGlyph.setAnchorPoint(AnchorType.Middle).setScale(1.0f, 1.0f);
			// The child sprite shows the current filter; both arrows swap its image cut when the
			// filter changes.
			previousGlyph.addChild(Sprite.create(GameContext.getInstance().images[10],
					0, 0, GameContext.getInstance().comboFilter + 57)).setAnchorPoint(AnchorType.Middle).setScale(1.0f,
							1.0f);
			GameContext.getInstance().buttons.createButton(3, GameContext.getInstance().widthMargin / 2 + 40, 84, 97, 42,
					previousGlyph,
					new ButtonListener() {
						public void func(final Button button, final ButtonEvent event) {
							if (event == ButtonEvent.Enter) {
								SoundPlayer.getInstance().play(10);
							} else if (event == ButtonEvent.Clicked) {
								SoundPlayer.getInstance().play(11);
							} else if (event == ButtonEvent.EndReaction) {
								// Steps the filter back, wrapping from 0 to the last filter row,
								// and rebuilds with reset so the view returns to page 0.
								--GameContext.getInstance().comboFilter;
								if (GameContext.getInstance().comboFilter < 0) {
									GameContext.getInstance().comboFilter = GameContext.getInstance().nyanCombo.filterRows
											.size() - 1;
								}
								((Sprite) button.getSprite().getChild(0))
										.setImgcut(GameContext.getInstance().comboFilter + 57);
								GameContext.getInstance().nyanCombo.rebuildSlots(GameContext.getInstance().comboFilter,
										true);
								GameContext.getInstance().nyanCombo.applyDeckState();
							}
						}
					}).setActive(false);
			final Sprite nextGlyph = Sprite.create(GameContext.getInstance().images[10],
					GameContext.getInstance().widthMargin / 2 + 40 + 97, 105, 23);
			nextGlyph.setAnchorPoint(AnchorType.Middle).setScale(1.0f, 1.0f);
			GameContext.getInstance().buttons.createButton(4, GameContext.getInstance().widthMargin / 2 + 40 + 97, 84, 97,
					42, nextGlyph,
					new ButtonListener() {
						public void func(final Button button, final ButtonEvent event) {
							if (event == ButtonEvent.Enter) {
								SoundPlayer.getInstance().play(10);
							} else if (event == ButtonEvent.Clicked) {
								SoundPlayer.getInstance().play(11);
							} else if (event == ButtonEvent.EndReaction) {
								// Steps forward, wrapping past the last filter row to 0; it
								// updates the glyph on button 3's sprite, because button 4's
								// sprite has no child.
								++GameContext.getInstance().comboFilter;
								if (GameContext.getInstance().comboFilter >= GameContext.getInstance().nyanCombo.filterRows
										.size()) {
									GameContext.getInstance().comboFilter = 0;
								}
								((Sprite) GameContext.getInstance().buttons.getButton(3).getSprite().getChild(0))
										.setImgcut(GameContext.getInstance().comboFilter + 57);
								GameContext.getInstance().nyanCombo.rebuildSlots(GameContext.getInstance().comboFilter,
										true);
								GameContext.getInstance().nyanCombo.applyDeckState();
							}
						}
					}).setActive(false);
			final Sprite confirmGlyph = Sprite.create(GameContext.getInstance().images[10], 213, 618, 28);
			confirmGlyph.setAnchorPoint(AnchorType.Middle).setScale(1.0f, 1.0f);
			GameContext.getInstance().buttons.createButton(5, 115, 604, 197, 28, confirmGlyph, new ButtonListener() {
				public void func(final Button button, final ButtonEvent event) {
					if (event == ButtonEvent.Enter) {
						SoundPlayer.getInstance().play(10);
					} else if (event == ButtonEvent.Clicked) {
						SoundPlayer.getInstance().play(11);
					} else if (event == ButtonEvent.EndReaction) {
						// Setting menuStates[0] to 2 also stops update from advancing frame.
						GameContext.getInstance().menuStates[0] = 2;
						GameContext.getInstance().nyanCombo.hideControls();
					}
				}
			});
		}
	}

	void update() {
		if (GameContext.getInstance().menuStates[0] != 2 && GameContext.getInstance().menuStates[1] != 2
				&& !GameContext.getInstance().overlayFlags[0]
				&& !GameContext.getInstance().overlayFlags[1] && !GameContext.getInstance().overlayFlags[13]
				&& !GameContext.getInstance().suspended) {
			++frame;
			if (frame >= 8) {
				frame = 0;
			}
		}
		// Under comboLoadLock, a load starts only when none is running and the requested page
		// differs from the last one recorded, so each page change starts one task.
		synchronized (GameContext.getInstance().comboLoadLock) {
			if (!GameContext.getInstance().comboLoading.get() && GameContext.getInstance().comboLoadPage.get() != page) {
				GameContext.getInstance().comboLoading.set(true);
				GameContext.getInstance().comboLoadPage.set(page);
				// Refresh the labels of the current page off the UI thread.
				GameContext.getInstance().comboLoadTask = new AsyncTask() {
					protected Object doInBackground(final Object[] params) {
						// The task clears comboLoading only when it is not cancelled; comboLoaded
						// signals completion to other code.
						if (!GameContext.getInstance().comboLoadCancelled.get()) {
							GameContext.getInstance().nyanCombo.refreshCurrentPage();
							GameContext.getInstance().comboLoaded.set(true);
							GameContext.getInstance().comboLoading.set(false);
						}
						return null;
					}
				};
				GameContext.getInstance().comboLoadTask.execute();
			}
		}
		// Controls stay disabled while the pager scrolls or is not ready, while an auto-set is
		// pending, or while a dialog shows.
		if (GameContext.getInstance().pager.isScrolling() || !GameContext.getInstance().pager.isReady()
				|| autoSetTimer != 0
				|| GameContext.getInstance().dialogs.isVisible()) {
			hideControls();
		} else {
			showControls();
		}
		if (GameContext.getInstance().pager.isReady()) {
			// While the auto-set delay runs, the pager and taps are not processed; starting from
			// 1, the dialog opens on the frame the counter reaches 15.
			if (autoSetTimer > 0) {
				++autoSetTimer;
				if (autoSetTimer > 14) {
					autoSetTimer = 0;
					final List<Integer> setList = buildAutoSetList(tappedSlot);
					final List<Integer> slotIndices = new ArrayList<Integer>();
					for (int i = 0; i < previewSlots.size(); ++i) {
						if (previewSlots.get(i).active) {
							slotIndices.add(i);
						}
					}
					// partial becomes true when any active preview entry has a unit missing from
					// the proposed list, which selects the second message.
					boolean partial = false;
					for (final int idx : slotIndices) {
						for (int j = 0; j < previewSlots.get(idx).unitCount; ++j) {
							boolean unitInSet = false;
							for (final int unitId : setList) {
								if (unitId == previewSlots.get(idx).unitIds[j]) {
									unitInSet = true;
									break;
								}
							}
							if (!unitInSet) {
								partial = true;
								break;
							}
						}
						if (partial) {
							break;
						}
					}
					String message;
					if (partial) {
						message = TextFormatter.format(Localizer.localize("nyancombo_autoset2"),
								slots.get(tappedSlot).getName(0));
					} else {
						message = TextFormatter.format(Localizer.localize("nyancombo_autoset1"),
								slots.get(tappedSlot).getName(0));
					}
					GameContext.getInstance().dialogs.openYesNoDialog(message, 0, 0, 4, new DialogListener() {
						public void func(final Dialog dialog, final DialogEvent event, final int selectedButton) {
							// Any real button press plays a sound and closes the dialog; the deck
							// is changed only on the Closed event with button 0.
							if (event == DialogEvent.Clicked && selectedButton != -1) {
								SoundPlayer.getInstance().play(11);
								dialog.close();
							}
							if (event == DialogEvent.Closed && selectedButton == 0) {
								// autoSetCombo stays -1 when the tapped combo is active after the
								// rewrite; otherwise it records that combo's id.
								GameContext.getInstance().autoSetCombo = -1;
								if (!GameContext.getInstance().nyanCombo
										.autoSetSlot(GameContext.getInstance().nyanCombo.tappedSlot)) {
									GameContext.getInstance().autoSetCombo = GameContext
											.getInstance().nyanCombo.slots
											.get(GameContext.getInstance().nyanCombo.tappedSlot).comboId;
								}
								GameContext.getInstance().nyanCombo.hideControls();
								GameContext.getInstance().pager.transitionOut(new Transition.TransitionCallback() {
									public void func() {
										GameContext.getInstance().sceneTimer = 0;
										GameContext.getInstance().onDraw2();
										GameContext.getInstance().changeScene(3);
										GameContext.getInstance().nextSceneId = -1;
										GameContext.getInstance().sceneCounters[2] = 0;
										GameContext.getInstance().buttons.release();
									}
								});
							}
						}
					});
					// Skips the tap and touch handling below for this frame.
					return;
				}
			} else {
				GameContext.getInstance().pager.update();
				// A pending first tap expires after 8 frames.
				if (tapTimer > 0) {
					++tapTimer;
					if (tapTimer > 8) {
						tapTimer = 0;
						tappedSlot = -1;
					}
				}
				if (GameContext.getInstance().isTouchReleased() && !GameContext.getInstance().overlayFlags[9]) {
					final int hit = hitTestSlot();
					// Taps outside any row, past the list end, or on an entry not in state 0
					// cancel the pending tap.
					if (hit == -1 || slots.size() <= hit || slots.get(hit).getState() != 0) {
						tapTimer = 0;
						tappedSlot = -1;
					} else {
						if (tapTimer == 0) {
							++tapTimer;
							tapX = GameContext.getInstance().getTouchX();
							tappedSlot = hit;
						} else {
							// A second tap on the same entry within 24 px of the first starts the
							// auto-set, if canAfford passes. For example, with a first tap at
							// x=300, a tap at 320 qualifies but one at 330 does not. Any other
							// second tap restarts the window on the new entry.
							if (tappedSlot != hit || tapX + 24 < GameContext.getInstance().getTouchX()
									|| tapX - 24 > GameContext.getInstance().getTouchX() || !canAfford(hit)) {
								tapTimer = 1;
								tappedSlot = hit;
							} else {
								tapTimer = 0;
								autoSetTimer = 1;
								GameContext.getInstance().pager.stop();
								SoundPlayer.getInstance().play(11);
								return;
							}
						}
					}
				}
				if (GameContext.getInstance().isTouch() || GameContext.getInstance().isTouchReleased()) {
					touched = true;
				}
				// The neighbouring pages get touch handling as well, since they can be on screen
				// during a scroll.
				for (int p = page - 1; p <= page + 1; ++p) {
					if (p >= 0 && p < GameContext.getInstance().pager.getPageCount()) {
						for (int i = 0; i < 4; ++i) {
							if (slots.size() > p * 4 + i) {
								slots.get(p * 4 + i).handleTouch(i, p);
							}
						}
					}
				}
				// Any touch or scroll puts the title string back into costText and clears the
				// highlight.
				if (touched || GameContext.getInstance().pager.isScrolling()) {
					GameContext.getInstance().nyanCombo.costText.setText(Localizer.localize("nyancombo_txt1"),
							"FONT_SYSTEM_BOLD",
							20, 1);
					spacerText.setText(" ", "FONT_SYSTEM_BOLD", 20, 1);
					GameContext.getInstance().nyanCombo.highlightSlot = -1;
					GameContext.getInstance().nyanCombo.highlightRow = -1;
					GameContext.getInstance().nyanCombo.touched = false;
				}
				// The pulse only advances while a highlight is shown.
				if (highlightSlot != -1) {
					++pulseTick;
					if (pulseTick >= 4) {
						pulseTick = 0;
					}
				}
			}
		}
	}

	/**
	 * Checks the entry's units in order until the first -1 and fails if any of them has unitCounts
	 * of 0.
	 */
	boolean canAfford(final int slotIndex) {
		for (int j = 0; j < 5; j++) {
			if (slots.get(slotIndex).unitIds[j] == -1) {
				break;
			}
			if (GameContext.getInstance().unitCounts[slots.get(slotIndex).unitIds[j]] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The column starts at widthMargin / 2 + 40, shifted by the scroll and the page, and is 880
	 * wide. Rows are 90 tall and start 100 apart from y=136; e.g. y=250 falls in row 1 (236..326).
	 * Edges miss because the tests are strict.
	 */
	int hitTestSlot() {
		final int baseX = GameContext.getInstance().widthMargin / 2 + 40 + GameContext.getInstance().pager.getScrollX()
				+ page * GameContext.getInstance().pager.getPageWidth();
		for (int i = 0; i < 4; ++i) {
			final int y = i * 100 + 136;
			if (baseX < GameContext.getInstance().getTouchX() && GameContext.getInstance().getTouchX() < baseX + 880
					&& y < GameContext.getInstance().getTouchY() && GameContext.getInstance().getTouchY() < y + 90) {
				return i + page * 4;
			}
		}
		return -1;
	}

	List<Integer> buildAutoSetList(final int slotIndex) {
		final List<Integer> enabledSlots = new ArrayList<Integer>();
		for (int i = 0; i < slots.size(); ++i) {
			if (slots.get(i).active) {
				enabledSlots.add(i);
			}
		}
		final List<Integer> sorted = new ArrayList<Integer>();
		// For each of the first five deck units, each active entry containing it is added once, so
		// an entry appears once per deck unit it shares.
		for (int j = 0; j < 5; j++) {
			final int unitId = GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] - 2;
			for (final int sid : enabledSlots) {
				final ComboSlot slot = slots.get(sid);
				for (int k = 0; k < 5; k++) {
					if (slot.unitIds[k] == unitId) {
						sorted.add(sid);
						break;
					}
				}
			}
		}
		final int[] sortedArr = new int[sorted.size()];
		for (int k = 0; k < sortedArr.length; ++k) {
			sortedArr[k] = sorted.get(k);
		}
		// Native reordering of the gathered entry indices; the walk below depends on the resulting
		// order.
		rotate(sortedArr);
		sorted.clear();
		for (int k = 0; k < sortedArr.length; ++k) {
			sorted.add(sortedArr[k]);
		}
		final List<Integer> finalIds = new ArrayList<Integer>();
		final TreeMap<Integer, Boolean> dedup = new TreeMap<Integer, Boolean>();
		int cur = -1;
		int col = 0;
		// The column resets when the entry index changes, and each repeat of an entry takes its
		// next unit. The column advances only when a new unit is added, so a duplicate is retried
		// at the same column on the entry's next appearance.
		for (final int idx : sorted) {
			if (cur != idx) {
				col = 0;
				cur = idx;
			}
			if (!dedup.containsKey(slots.get(idx).unitIds[col])
					|| !dedup.get(slots.get(idx).unitIds[col])) {
				finalIds.add(slots.get(idx).unitIds[col]);
				dedup.put(slots.get(idx).unitIds[col], true);
				++col;
			}
		}
		// Deck units not yet chosen are appended in deck order; an empty (-1) deck entry counts as
		// found once the list is non-empty.
		for (int j = 0; j < 5; j++) {
			boolean found = false;
			for (final int unitId : finalIds) {
				if (GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] - 2 == unitId
						|| GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] == -1) {
					found = true;
					break;
				}
			}
			if (!found) {
				finalIds.add(GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] - 2);
			}
		}
		// The tapped combo's units always go to the front of the list.
		for (int j = 0; j < 5; j++) {
			// Moves the tapped entry's units to the front in their own order, removing earlier
			// copies first. E.g. units [8, 3] with list [3, 5, 9] give [8, 3, 5, 9].
			if (slots.get(slotIndex).unitIds[j] == -1) {
				break;
			}
			final Iterator<Integer> it = finalIds.iterator();
			while (it.hasNext()) {
				if (slots.get(slotIndex).unitIds[j] == it.next().intValue()) {
					it.remove();
				}
			}
			finalIds.add(j, slots.get(slotIndex).unitIds[j]);
		}
		// Only the first five ids are kept, matching the five positions that autoSetSlot fills.
		if (finalIds.size() > 5) {
			while (finalIds.size() > 5) {
				finalIds.remove(5);
			}
		}
		return finalIds;
	}

	/**
	 * Clears every deck position that holds a unit from the new list and writes the list into
	 * positions 0..4, re-encoded as id + 2. It then compacts the -1 gaps to the end, recomputes
	 * active flags, and reports whether the tapped entry is now active.
	 */
	boolean autoSetSlot(final int slotIndex) {
		boolean changed = false;
		final List<Integer> setList = buildAutoSetList(slotIndex);
		for (int j = 0; j < 10; j++) {
			for (final int unitId : setList) {
				if (GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] - 2 == unitId) {
					GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] = -1;
				}
			}
		}
		for (int j = 0; j < 5; j++) {
			if (j < setList.size()) {
				GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] = setList.get(j) + 2;
			}
		}
		final List<Integer> deck = new ArrayList<Integer>();
		for (int j = 0; j < 10; j++) {
			deck.add(GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j]);
		}
		// E.g. deck [7, 10, -1, ...] with list [8, 5] clears both units, writes 10 and 7, and
		// compacts to [10, 7, -1, ...].
		while (deck.contains(-1)) {
			deck.remove(Integer.valueOf(-1));
		}
		for (int j = 0; j < 10; j++) {
			if (j < deck.size()) {
				GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] = deck.get(j);
			} else {
				GameContext.getInstance().decks[GameContext.getInstance().currentDeck][j] = -1;
			}
		}
		applyDeckState();
		for (int j = 0; j < slots.size(); ++j) {
			if (slots.get(j).active && j == slotIndex) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	void draw2() {
		final Renderer gfx = Renderer.getInstance();
		// Draws the current page and its neighbours, so a scroll in progress shows both pages.
		for (int p = page - 1; p <= page + 1; ++p) {
			if (p >= 0 && p < GameContext.getInstance().pager.getPageCount()) {
				for (int i = 0; i < 4; ++i) {
					if (slots.size() > p * 4 + i) {
						slots.get(p * 4 + i).draw(i, p);
					}
				}
			}
		}
		if (highlightSlot != -1) {
			for (final ComboSlot slot : slots) {
				if (slot.dataIndex == highlightSlot) {
					// The highlight sits over the icon in column iconColumn of highlightRow on the
					// current page, shifted by the scroll like hitTestSlot.
					gfx.drawScaledImage(GameContext.getInstance().images[10],
							96 * slot.iconColumn + 324 + 96
									+ GameContext.getInstance().widthMargin / 2
									+ GameContext.getInstance().pager.getScrollX()
									+ page * GameContext.getInstance().pager.getPageWidth(),
							highlightRow * 100 + 136 + 12, 88, 68, 9 + pulseTick / 2);
					break;
				}
			}
		}
		gfx.drawImage(GameContext.getInstance().images[10], GameContext.getInstance().widthMargin / 2 + 535, 88, 34);
		// The spacer and the cost text are drawn side by side and centered together on the panel
		// image, the spacer in yellow and the cost text in white just after it.
		if (GameContext.getInstance().nyanCombo.costText.isCreated()
				&& GameContext.getInstance().nyanCombo.spacerText.isCreated()) {
			final int width = GameContext.getInstance().nyanCombo.costText.getWidth()
					+ GameContext.getInstance().nyanCombo.spacerText.getWidth();
			gfx.setColor(255, 212, 0);
			gfx.drawString(GameContext.getInstance().nyanCombo.spacerText,
					GameContext.getInstance().images[10].getRect(34).width / 2 + 535 - width / 2
							+ GameContext.getInstance().widthMargin / 2 - 5,
							GameContext.getInstance().images[10].getRect(34).height / 2 + 88
									- GameContext.getInstance().nyanCombo.spacerText.getHeight() / 2);
			gfx.setColor(255, 255, 255);
			gfx.drawString(GameContext.getInstance().nyanCombo.costText,
					GameContext.getInstance().images[10].getRect(34).width / 2 + 535 - width / 2
							+ GameContext.getInstance().widthMargin / 2
							+ GameContext.getInstance().nyanCombo.spacerText.getWidth() - 5,
							GameContext.getInstance().images[10].getRect(34).height / 2 + 88
									- GameContext.getInstance().nyanCombo.costText.getHeight() / 2);
		}
		// Each caption is drawn first in dark grey, offset by one pixel, and then in white, which
		// gives a drop shadow.
		gfx.setColor(64, 64, 64);
		gfx.drawString(captionLines[0], GameContext.getInstance().getWidth() / 2
				- captionLines[0].getWidth() / 2 + 1, 535);
		gfx.drawString(captionLines[1], GameContext.getInstance().getWidth() / 2
				- captionLines[1].getWidth() / 2 + 1, 555);
		gfx.setColor(255, 255, 255);
		gfx.drawString(captionLines[0], GameContext.getInstance().getWidth() / 2
				- captionLines[0].getWidth() / 2, 534);
		gfx.drawString(captionLines[1], GameContext.getInstance().getWidth() / 2
				- captionLines[1].getWidth() / 2, 554);
		// Only button 3 is drawn here; the confirm button is drawn through drawConfirmButton.
		GameContext.getInstance().buttons.getButton(3).draw();
	}

	void drawConfirmButton() {
		GameContext.getInstance().buttons.getButton(5).draw();
	}

	/**
	 * Reads 23 lines of 5 integers: the row is the effect type and the column is the level. If the
	 * file does not open, paramRows stays empty.
	 */
	void loadParams() {
		final TsvReader reader = new TsvReader();
		if (reader.openRead("NyancomboParam.tsv")) {
			for (int row = 0; row < 23; row++) {
				reader.readTSVLine();
				final List<Integer> params = new ArrayList<Integer>();
				for (int i = 0; i < 5; i++) {
					params.add(reader.getInt(i));
				}
				paramRows.add(params);
			}
			reader.close();
		}
	}

	/**
	 * Each line becomes one filter row containing all of its cells; line order sets the filter ids
	 * that comboFilter cycles through.
	 */
	void loadFilters() {
		final TsvReader reader = new TsvReader();
		if (reader.openRead("NyancomboFilter.tsv")) {
			while (reader.readTSVLine() != null) {
				final List<Integer> filter = new ArrayList<Integer>();
				for (int i = 0; i < reader.getCount(); i++) {
					filter.add(reader.getInt(i));
				}
				filterRows.add(filter);
			}
			reader.close();
		}
	}

	// Reorders the given combo indices in place (native).
	public static native void rotate(final int[] values);

	static {
		// Runs when the class initializes, so the native rotate is bound before buildAutoSetList
		// can call it.
		System.loadLibrary("battlecats-jni");
	}
}
