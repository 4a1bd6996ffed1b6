/*
 * Keeps the seat list for a multi-seat room, with two separate instances (primary and secondary)
 * so two rooms can be tracked at once. Seats are addressed by 1-based position, and the list is
 * stored in position order, one entry per position from 1 to seatCount - 1. Incoming lists are
 * padded with empty seats, and lock flags carry over from the previous list. After each change,
 * the seats holding the highest and lowest earnCoin are flagged first and last.
 */
package com.lormedex.feizao.live.manager;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.ModeratorHostBean;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.SocialAnchorInfo;

import java.util.ArrayList;
import java.util.List;

public class SocialSeatManager {
    public static final int DEFAULT_SEATS = 7;
    public static final int MAX_SEATS = 9;
    private static volatile SocialSeatManager primaryInstance;
    private static volatile SocialSeatManager secondaryInstance;
    /**
     * This is read only when an instance is created. Changing it later does not alter seatCount on
     * existing instances until resetInstance and getInstance make a new one.
     */
    public static boolean nineSeatMode = true;
    public boolean locked;
    private int seatCount = nineSeatMode ? MAX_SEATS : DEFAULT_SEATS;
    private ModeratorHostBean moderatorHost;
    private List<SocialAnchorInfo> seats;
    public ArrayList<ControlAdmin> adminList = new ArrayList<>();

    public void setModeratorHost(ModeratorHostBean host) {
        moderatorHost = host;
    }

    /**
     * When there is no list yet, it is built from all empty seats, so callers never get null.
     */
    @NonNull
    public List<SocialAnchorInfo> getSeats() {
        if (seats == null) {
            // 里面会初始化
            fillEmptySeats(null);
        }
        return seats;
    }

    /**
     * mid must not be null. A seat with that mid is only returned while isPlaying is true.
     */
    @Nullable
    public SocialAnchorInfo findSeatByMid(String mid) {
        if (seats == null) {
            return null;
        }
        for (SocialAnchorInfo anchorInfo : seats) {
            if (mid.equals(anchorInfo.mid)) {
                if (anchorInfo.isPlaying) {
                    return anchorInfo;
                }
            }
        }
        return null;
    }

    @NonNull
    public ModeratorHostBean getModeratorHost() {
        if (moderatorHost == null) {
            moderatorHost = new ModeratorHostBean();
        }
        return moderatorHost;
    }

    /**
     * The seat at seat.position - 1 is replaced and keeps the old lock flag. An out-of-range
     * position is silently ignored, but first/last flags are still recomputed.
     */
    public void updateSeat(@NonNull SocialAnchorInfo seat) {
        try {
            SocialAnchorInfo oldSeat = getSeats().remove(seat.position - 1);
            seat.isLock = oldSeat.isLock;
            getSeats().add(seat.position - 1, seat);
        } catch (Exception e) {
            // do nothing;
        }
        refreshFirstLast();
    }

    /**
     * The given list is padded with empty seats and stored as-is, so the caller's list is changed
     * and shared.
     */
    public void setSeats(@Nullable List<SocialAnchorInfo> seats) {
        notifySeatsChanged(seats);
        fillEmptySeats(seats);
        refreshFirstLast();
    }

    /**
     * The next getSeats rebuilds all-empty seats. Lock flags are lost, since there is no old list
     * to copy them from.
     */
    public void clearSeats() {
        seats = null;
    }

    public boolean hasPlayingSeat() {
        for (SocialAnchorInfo anchorInfo : getSeats()) {
            if (anchorInfo.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭连麦位置音视频
     */
    public boolean closeVoices(List<OnSocialRoomVoice> voices) {
        boolean result = true;
        for (OnSocialRoomVoice voice : voices) {
            int position = voice.position;
            String mid = voice.mid;
            SocialAnchorInfo anchorInfo = getSeats().get(position - 1);
            if (anchorInfo.mid.equals(mid)) {
                anchorInfo.isOpenVoice = false;
            } else {
                result = false;
            }
        }
        return result;
    }

    public boolean openVoices(List<OnSocialRoomVoice> voices) {
        boolean result = true;
        for (OnSocialRoomVoice voice : voices) {
            int position = voice.position;
            String mid = voice.mid;
            SocialAnchorInfo anchorInfo = getSeats().get(position - 1);
            if (anchorInfo.mid.equals(mid)) {
                anchorInfo.isOpenVoice = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * This is false whenever the seat at that position holds a different mid.
     */
    public boolean isSeatVoiceOpen(int position, String mid) {
        SocialAnchorInfo seat = getSeats().get(position - 1);
        if (seat.mid.equals(mid)) {
            return seat.isOpenVoice;
        }
        return false;
    }

    public SocialAnchorInfo getSeat(@IntRange(from = 1, to = MAX_SEATS - 1) int position) {
        return getSeats().get(position - 1);
    }

    /**
     * Incoming positions must lie in 0 to seatCount - 1, or the occupied array overflows. They
     * must also be sorted ascending so that index equals position - 1. For example, with seatCount
     * 9 and input positions 2 and 5, empty seats are inserted for 1, 3, 4, 6, 7 and 8, giving
     * eight seats in order.
     */
    private void fillEmptySeats(@Nullable List<SocialAnchorInfo> anchorInfos) {
        if (anchorInfos == null) {
            anchorInfos = new ArrayList<>();
        }

        if (seats != null) {
            for (SocialAnchorInfo oldInfo : seats) {
                for (SocialAnchorInfo newInfo : anchorInfos) {
                    // A new seat inherits the lock from an old seat at the same position, and an
                    // unlocked old seat never clears a lock on the new one.
                    if (oldInfo.position == newInfo.position && oldInfo.isLock) {
                        newInfo.isLock = true;
                    }
                }
            }
        }

        int[] occupied = new int[seatCount];
        for (SocialAnchorInfo anchorInfo : anchorInfos) {
            occupied[anchorInfo.position] = 1;
        }
        for (int i = 1; i < occupied.length; i++) {
            int filled = occupied[i];
            if (filled == 0) {
                SocialAnchorInfo generate = SocialAnchorInfo.generateEmptyBean(i);
                anchorInfos.add(i - 1, generate);
                // A generated empty seat takes the lock of the old seat at the same index.
                if (seats != null && seats.get(i - 1).isLock) generate.isLock = true;
            }
        }
        seats = anchorInfos;
    }

    /**
     * earnCoin must be a plain decimal number, or parsing throws. Every seat with earnCoin counts
     * toward max and min, not only playing seats.
     */
    private void refreshFirstLast() {
        long max = 0;
        long min = Long.MAX_VALUE;
        int playingCount = 0;
        for (SocialAnchorInfo seat : getSeats()) {
            seat.isFirst = false;
            seat.isLast = false;
            if (seat.isPlaying) {
                playingCount++;
            }
            if (!TextUtils.isEmpty(seat.earnCoin)) {
                long earnCoin = Long.valueOf(seat.earnCoin);
                if (max < earnCoin) {
                    max = earnCoin;
                }
                if (min > earnCoin) {
                    min = earnCoin;
                }
            }
        }
        // With fewer than two playing seats, or with every earnCoin equal, all flags stay cleared.
        if (playingCount <= 1) {
            return;
        }
        if (max == min) {
            return;
        }
        for (SocialAnchorInfo seat : getSeats()) {
            if (TextUtils.isEmpty(seat.earnCoin)) {
                continue;
            }
            // Ties are all flagged. For earnCoin values 300, 100 and 300, both 300 seats become
            // first and the 100 seat becomes last.
            if (seat.earnCoin.equals(max + "")) {
                seat.isFirst = true;
            } else if (seat.earnCoin.equals(min + "")) {
                seat.isLast = true;
            }
        }
    }

    private void notifySeatsChanged(List<SocialAnchorInfo> socialAnchorInfos) {
    }

    public boolean isSeatPlaying(String mid) {
        for (SocialAnchorInfo info : getSeats()) {
            if (mid.equals(info.mid) && info.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the first seat with the mid whether or not it is playing, and -1 when none
     * matches.
     */
    public int getPositionByMid(String mid) {
        for (SocialAnchorInfo info : getSeats()) {
            if (mid.equals(info.mid)) {
                return info.position;
            }
        }
        return -1;
    }

    /**
     * Only the first seat with the mid is checked, unlike isSeatPlaying, which accepts any playing
     * match.
     */
    public boolean isMidPlaying(String mid) {
        for (SocialAnchorInfo info : getSeats()) {
            if (mid.equals(info.mid)) {
                return info.isPlaying;
            }
        }
        return false;
    }

    public static void resetInstance(boolean isPrimary) {
        if (isPrimary) {
            primaryInstance = null;
        } else {
            secondaryInstance = null;
        }
    }

    /**
     * SocialSeatManager 支持单主播登复主播管理，分别管理两个主播房间的连麦信息
     * 目前只支持一个副主播
     */
    public static SocialSeatManager getInstance(boolean isPrimary) {
        if (isPrimary) {
            if (primaryInstance == null) {
                synchronized (SocialSeatManager.class) {
                    if (primaryInstance == null) {
                        primaryInstance = new SocialSeatManager();
                    }
                }
            }
            return primaryInstance;
        } else {
            if (secondaryInstance == null) {
                synchronized (SocialSeatManager.class) {
                    if (secondaryInstance == null) {
                        secondaryInstance = new SocialSeatManager();
                    }
                }
            }
            return secondaryInstance;
        }
    }

    /**
     * The primary instance is preferred. This throws when neither instance exists yet.
     */
    public static SocialSeatManager getExistingInstance() {
        if (secondaryInstance == null && primaryInstance == null) {
            throw new NullPointerException("should invoke getInstance(boolean) at first");
        }
        return primaryInstance != null ? primaryInstance : secondaryInstance;
    }

    /**
     * The old seat's lock flag is not copied here, unlike in updateSeat, and first/last flags are
     * not recomputed.
     */
    public void clearSeat(int position) {
        if (seats == null) {
            return;
        }
        seats.set(position - 1, SocialAnchorInfo.generateEmptyBean(position));
    }

    public int getSeatCount() {
        return seatCount;
    }
}
