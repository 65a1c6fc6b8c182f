/*
 * Serializable wallet and game statistics for one user. Each amount is a Long and each count is an
 * Integer, and all six start at zero, so a new Profile reports 0 for anything not set. The setters
 * take boxed values, so a null passed in replaces that zero.
 */
package com.zenrovo.fancode.models;

import java.io.Serializable;

public class Profile implements Serializable {
    /**
     * Amounts are whole numbers in Long. The unit is whatever the caller stores here.
     */
    private Long mainBalance = 0L;
    private Long cashBonus = 0L;
    private Long winningsAmount = 0L;
    private Integer contestJoined = 0;
    private Integer contestWins = 0;
    private Integer matchesPlayed = 0;

    public Profile() {
    }

    public Long getMainBalance() {
        return mainBalance;
    }

    public void setMainBalance(Long mainBalance) {
        this.mainBalance = mainBalance;
    }

    public Long getCashBonus() {
        return cashBonus;
    }

    public void setCashBonus(Long cashBonus) {
        this.cashBonus = cashBonus;
    }

    public Long getWinningsAmount() {
        return winningsAmount;
    }

    public void setWinningsAmount(Long winningsAmount) {
        this.winningsAmount = winningsAmount;
    }

    public Integer getContestJoined() {
        return contestJoined;
    }

    public void setContestJoined(Integer contestJoined) {
        this.contestJoined = contestJoined;
    }

    public Integer getContestWins() {
        return contestWins;
    }

    public void setContestWins(Integer contestWins) {
        this.contestWins = contestWins;
    }

    public Integer getMatchesPlayed() {
        return matchesPlayed;
    }

    public void setMatchesPlayed(Integer matchesPlayed) {
        this.matchesPlayed = matchesPlayed;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "mainBalance=" + mainBalance +
                ", cashBonus=" + cashBonus +
                ", winningsAmount=" + winningsAmount +
                ", contestJoined=" + contestJoined +
                ", contestWins=" + contestWins +
                ", matchesPlayed=" + matchesPlayed +
                '}';
    }
}
