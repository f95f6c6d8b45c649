/*
 * Declares what a research screen reads from and asks of its menu, so one screen can serve any
 * menu that implements it; setScrollRow is the only setter, and the last three methods take no
 * arguments and return nothing.
 */
package com.example.javamode;

/**
 * Members shared by DuplicatorMenu and WirelessTerminalMenu that DuplicatorScreen uses.
 */
public interface ResearchMenu {
    int getEnergy();
    int getMaxEnergy();
    int getProgress();
    int getMaxProgress();
    int getEaten();
    int getRequired();
    int getActiveMode();
    boolean isInputResearched();
    int getDuplicationLimit();
    int getScrollRow();
    void setScrollRow(int row);
    int getTotalResearchedCount();
    String getSearchQuery();
    boolean isEraseMode();
    void toggleEraseMode();
    void requestUndo();
    void requestStop();
}
