package com.lormedex.social.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.live.config.LiveConfig;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lormedex.feizao.live.data.LiveRepository;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.ModeratorHostBean;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.SocialRoomData;
import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.admin.AdminSetData;
import com.orhanobut.logger.Logger;
import com.voice.engine.VoiceEngine;
import com.lormedex.feizao.live.manager.SocialSeatManager;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.event.ChatToEvent;
import com.lormedex.feizao.live.model.event.LockEvent;
import com.lormedex.feizao.live.model.event.SocialInviteEvent;
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import tv.guojiang.core.util.ContextProvider;

/**
 * The voice room's state, shared by the room screen and its fragments. {@link #initRoom()} loads the
 * room from the backend, joins its message socket and the voice engine; the room's events (seats
 * taken, left, locked, muted; the room renamed, closed) keep the seats and the published values up to
 * date. Everything is published on the main thread.
 */
public class SocialRoomViewModel extends ViewModel {
    private static final Gson GSON = new Gson();

    private final String rid;
    private final boolean isOwner;
    private final String lastRoomId;

    private final SocialRoomAnchorsData anchorsData = new SocialRoomAnchorsData();
    private final VoiceEngine voiceEngine = VoiceEngine.getInstance();
    private final LiveSocketManager socket = LiveSocketManager.getInstance();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private SocialLiveRoomInfoBean roomInfo;
    private List<CrownConfig> crownConfig = new ArrayList<>();
    private ArrayList<ControlAdmin> controlList = new ArrayList<>();
    private List<LiveGame> gameList = new ArrayList<>();
    private SocialRoomRole role;
    private boolean exitAsked;

    private final BehaviorSubject<SocialRoomRole> roleSubject = BehaviorSubject.create();
    private final BehaviorSubject<RoomLoadedEvent> roomLoaded = BehaviorSubject.create();
    private final MutableLiveData<String> backgroundUrl = new MutableLiveData<>();
    private final MutableLiveData<String> ownerId = new MutableLiveData<>();
    private final MutableLiveData<RoomRedirectInfo> redirectRoom = new MutableLiveData<>();
    private final MutableLiveData<String> openUrl = new MutableLiveData<>();
    private final MutableLiveData<Integer> showGiftPanel = new MutableLiveData<>();
    private final MutableLiveData<String> showGiftPanelForUser = new MutableLiveData<>();
    private final MutableLiveData<Boolean> roomClosed = new MutableLiveData<>();
    private final MutableLiveData<Integer> chatBottomMargin = new MutableLiveData<>();
    private final MutableLiveData<ExitRoomInfo> exitRoom = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishRoom = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micStatus = new MutableLiveData<>();
    private final MutableLiveData<List<SocialAnchorInfo>> anchors = new MutableLiveData<>();
    private final MutableLiveData<SocialLiveRoomInfoBean> roomInfoData = new MutableLiveData<>();
    private final MutableLiveData<Result<?>> socketResult = new MutableLiveData<>();
    private final MutableLiveData<Result<?>> result = new MutableLiveData<>();
    private final MutableLiveData<RoomIdentify> identify = new MutableLiveData<>();
    private final MutableLiveData<AdminSetData> control = new MutableLiveData<>();
    private final MutableLiveData<AtUserEvent> atUser = new MutableLiveData<>();

    public SocialRoomViewModel(String rid, boolean isOwner, String lastRoomId) {
        this.rid = rid;
        this.isOwner = isOwner;
        this.lastRoomId = lastRoomId;
        // Until the room is loaded, the opener's word decides whether this user owns it.
        role = isOwner ? SocialRoomRole.Owner : SocialRoomRole.User;
        roleSubject.onNext(role);
        anchors.setValue(anchorsData.getAnchorList());
    }

    // ------------------------------------------------------------------ loading

    public void initRoom() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        voiceEngine.joinRoom(rid);
        disposables.add(socket.messages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSocketMessage, e -> Logger.e("room socket: " + e)));
        load(true);
        disposables.add(LiveRepository.getInstance().getGameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(games -> gameList = games, e -> Logger.e("game list: " + e)));
    }

    /** Loads the room again; with reconnect the socket is joined anew too. */
    public void refresh(boolean reconnect) {
        load(reconnect || !socket.connected);
    }

    private void load(boolean connect) {
        disposables.add(LiveRepository.getInstance().getSocialRoom(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onRoomLoaded(data, connect), this::onLoadFailed));
    }

    private void onRoomLoaded(SocialRoomData data, boolean connect) {
        roomInfo = data.room;
        if (roomInfo.crownConfig != null) {
            crownConfig = roomInfo.crownConfig;
        }
        controlList = data.controlAdmins == null ? new ArrayList<>() : new ArrayList<>(data.controlAdmins);
        if (roomInfo.isPlaying != SocialLiveRoomInfoBean.PLAYING) {
            onRoomClosed(null);
            return;
        }
        backgroundUrl.setValue(data.bgImg);
        if (roomInfo.moderatorHost != null) {
            ownerId.setValue(roomInfo.moderatorHost.id);
        }
        saveAnchors(data.anchors, roomInfo.locPos);
        roomInfoData.setValue(roomInfo);
        roomLoaded.onNext(new RoomLoadedEvent(true));
        if (connect) {
            socket.connect(roomInfo.msgIp, roomInfo.msgPort, rid, myId());
        }
    }

    private void onLoadFailed(Throwable e) {
        Logger.e("room " + rid + " failed to load: " + e);
        result.setValue(new Result<>("loadRoom", "1", e.getMessage(), null));
        roomLoaded.onNext(new RoomLoadedEvent(false));
        if (roomInfo == null) {
            // No room to show (an unknown id): the user is told the backend's word and the screen ends.
            ContextProvider.showToast(e.getMessage());
            finishRoom.setValue(true);
        }
    }

    private void saveAnchors(List<SocialAnchorInfo> list, List<Integer> locks) {
        anchorsData.saveAnchorList(list == null ? Collections.emptyList() : list,
                new ArrayList<>(crownConfig), locks == null ? Collections.emptyList() : locks);
        publishSeats();
    }

    private void publishSeats() {
        anchors.setValue(anchorsData.getAnchorList());
        updateRole();
        publishToMenu();
    }

    /** Owner by the room's data (or the opener's word), guest while seated, else a listener. */
    private void updateRole() {
        String me = myId();
        SocialRoomRole now;
        ModeratorHostBean host = getOwner();
        if (host != null ? TextUtils.equals(host.id, me) : isOwner) {
            now = SocialRoomRole.Owner;
        } else if (me != null && anchorsData.isInAnchors(me)) {
            now = SocialRoomRole.Guest;
        } else {
            now = SocialRoomRole.User;
        }
        boolean onMic = now != SocialRoomRole.User;
        if (onMic != voiceEngine.isPublishing()) {
            if (onMic) {
                voiceEngine.startPublish();
            } else {
                voiceEngine.stopPublish();
            }
            micStatus.setValue(voiceEngine.isMicOn());
        }
        if (now != role) {
            role = now;
            exitAsked = false;
            roleSubject.onNext(role);
        }
    }

    // ------------------------------------------------------------------ socket events

    private void onSocketMessage(Result<JsonElement> message) {
        if (LiveSocketManager.CMD_CONNECT_STATUS.equals(message.cmd)) {
            socketResult.setValue(message);
            return;
        }
        if (!message.isSuccess()) {
            result.setValue(message);
            return;
        }
        if (!rid.equals(socket.getRoomId()) || message.cmd == null) {
            return;
        }
        JsonElement data = message.data;
        switch (message.cmd) {
            case "onSocialAnchors": {
                JsonObject all = data.getAsJsonObject();
                List<SocialAnchorInfo> list = GSON.fromJson(all.get("anchors"),
                        new TypeToken<List<SocialAnchorInfo>>() { }.getType());
                List<Integer> locks = GSON.fromJson(all.get("locPos"), new TypeToken<List<Integer>>() { }.getType());
                saveAnchors(list, locks);
                break;
            }
            case "onSocialAnchor": {
                SocialAnchorInfo info = GSON.fromJson(data, SocialAnchorInfo.class);
                if (info.isPlaying) {
                    // Somebody who moves seats is taken off the old one first.
                    int old = anchorsData.getPositionForMid(info.mid);
                    if (old >= 0 && old != info.position) {
                        anchorsData.reset(old);
                    }
                }
                anchorsData.saveAnchor(info);
                publishSeats();
                break;
            }
            case "onSocialLock": {
                JsonObject lock = data.getAsJsonObject();
                anchorsData.getAnchor(lock.get("position").getAsInt()).isLock = lock.get("isLock").getAsBoolean();
                publishSeats();
                break;
            }
            case "onSocialCloseVoice":
            case "onSocialOpenVoice": {
                boolean open = "onSocialOpenVoice".equals(message.cmd);
                List<OnSocialRoomVoice> voices = GSON.fromJson(data, new TypeToken<List<OnSocialRoomVoice>>() { }.getType());
                String me = myId() == null ? "" : myId();
                boolean mine = open ? anchorsData.unBanAnchorsVoice(voices, me) : anchorsData.banAnchorsVoice(voices, me);
                if (mine) {
                    voiceEngine.enableMic(open);
                    micStatus.setValue(voiceEngine.isMicOn());
                }
                publishSeats();
                break;
            }
            case "onSocialRoomInfo": {
                JsonObject info = data.getAsJsonObject();
                if (roomInfo != null) {
                    if (info.has("announcement")) {
                        roomInfo.announcement = info.get("announcement").getAsString();
                    }
                    if (info.has("roomNotice")) {
                        roomInfo.roomNotice = info.get("roomNotice").getAsString();
                    }
                    if (info.has("welcomeMsg")) {
                        roomInfo.welcomeMsg = info.get("welcomeMsg").getAsString();
                    }
                    roomInfoData.setValue(roomInfo);
                }
                break;
            }
            case "onRoomClose":
                onRoomClosed(data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
                break;
            case "onTiUser":
                if (TextUtils.equals(myId(), data.getAsJsonObject().get("uid").getAsString())) {
                    finishRoom.setValue(true);
                }
                break;
            default:
                if (!onMemberEvent(message.cmd, data)) {
                    socketResult.setValue(message);
                }
        }
    }

    /**
     * A closed room sends its members on to the room it names, else back to the room they came from;
     * otherwise the room is over for them.
     */
    private void onRoomClosed(JsonObject data) {
        anchorsData.clearAnchorData();
        publishSeats();
        hidePkView.setValue(true);
        roomClosed.setValue(true);
        if (data != null && data.has("redirectRid")) {
            redirectRoom.setValue(new RoomRedirectInfo(data.get("redirectRid").getAsString(), rid));
        } else if (!TextUtils.isEmpty(lastRoomId) && !lastRoomId.equals(rid)) {
            redirectRoom.setValue(new RoomRedirectInfo(lastRoomId, null));
        } else {
            ContextProvider.showToast(R.string.room_is_rest);
            finishRoom.setValue(true);
        }
    }

    // ------------------------------------------------------------------ actions

    /** An empty seat tapped: a listener sits down on it, the owner or an admin locks / unlocks it. */
    public void onIdleSeatClick(int position) {
        SocialAnchorInfo seat = anchorsData.getAnchor(position);
        if (isManager()) {
            JsonObject data = new JsonObject();
            data.addProperty("position", position);
            data.addProperty("lock", !seat.isLock);
            socket.send("lockSeat", data);
        } else if (!seat.isLock) {
            JsonObject data = new JsonObject();
            data.addProperty("position", position);
            socket.send("upMic", data);
        }
    }

    /** Back or exit: listeners leave at once; seated users and the owner are asked first, a second call leaves. */
    public void exitRoom() {
        if (exitAsked) {
            if (role == SocialRoomRole.Guest) {
                socket.send("downMic", null);
            }
            finishRoom.setValue(true);
            return;
        }
        exitAsked = role != SocialRoomRole.User;
        exitRoom.setValue(new ExitRoomInfo(role, isPkRunning(), roomInfo == null ? null : roomInfo.announcement, null));
    }

    /** Asked before leaving, the user stays: the next back asks again. */
    public void stayInRoom() {
        exitAsked = false;
    }

    /** The owner ends the room for everyone; anyone else leaves it as back does. */
    public void closeRoom() {
        if (role != SocialRoomRole.Owner) {
            exitRoom();
            return;
        }
        socket.send("closeRoom", null);
    }

    public void switchMic() {
        if (role == SocialRoomRole.User) {
            return;
        }
        boolean open = !voiceEngine.isMicOn();
        voiceEngine.enableMic(open);
        micStatus.setValue(voiceEngine.isMicOn());
        JsonObject data = new JsonObject();
        data.addProperty("open", open);
        socket.send("micState", data);
    }

    public void setPullVoiceOpen(boolean open) {
        voiceEngine.enableSpeaker(open);
    }

    /** Takes a seated user off the seat (owner / admin). */
    public void tiAnchor(String userId, int position) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", userId);
        data.addProperty("position", position);
        socket.send("tiAnchor", data);
    }

    /** Puts a user out of the room (owner / admin). */
    public void tiUser(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", userId);
        socket.send("tiUser", data);
    }

    public void openGiftPanel(int from) {
        showGiftPanel.setValue(from);
    }

    public void openGiftPanelFor(String uid) {
        showGiftPanelForUser.setValue(uid);
    }

    public void setBottomHeight(int px) {
        chatBottomMargin.setValue(px);
    }

    public void jumpToRoom(String roomId) {
        redirectRoom.setValue(new RoomRedirectInfo(roomId, rid));
    }

    public void atUser(String userId, String nickname) {
        atUser.setValue(new AtUserEvent(userId, nickname));
    }

    public void showUserInfo(String uid) {
        showUserInfo(uid, null, null, null);
    }

    /** Opens the card of a user of this room. */
    public void showUserInfo(String uid, String type, String nickname, String avatar) {
        RoomIdentify card = new RoomIdentify(rid, uid);
        String me = myId();
        ModeratorHostBean host = getOwner();
        int position = anchorsData.getPositionForMid(uid);
        boolean onMic = anchorsData.isInAnchors(uid);
        card.setSourceType(type);
        card.setNickname(nickname);
        card.setAvatar(avatar);
        card.setSelf(TextUtils.equals(uid, me));
        card.setRoomOwner(host != null && TextUtils.equals(uid, host.id));
        card.setManager(isManager());
        card.setOnMic(onMic);
        card.setPosition(position);
        card.setMicMuted(onMic && anchorsData.getAnchor(position).isOpenVoice);
        card.setCanInviteMic(isManager() && !onMic && !card.isSelf());
        identify.setValue(card);
    }

    /** The room screen goes away: unless it goes on in the floating window, this user leaves the room. */
    public void onRoomFinish() {
        EventBus.getDefault().unregister(this);
        if (rid.equals(FloatingWindowHelper.getInstance().getFloatingRoomId())) {
            return;
        }
        socket.close();
        voiceEngine.leaveRoom();
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    // ------------------------------------------------------------------ state

    private String myId() {
        return UserInfoConfig.getInstance().id;
    }

    private boolean isManager() {
        return role == SocialRoomRole.Owner || (roomInfo != null && roomInfo.isControlAdmin);
    }

    public String getRid() {
        return rid;
    }

    public SocialRoomRole getRole() {
        return role;
    }

    public boolean isHost() {
        return role == SocialRoomRole.Owner;
    }

    /** On a mic seat (guest or owner). */
    public boolean isUserGuest() {
        return role != SocialRoomRole.User;
    }

    public ModeratorHostBean getOwner() {
        return roomInfo == null ? null : roomInfo.moderatorHost;
    }

    /** The games the room's menus offer (empty until loaded). */
    public List<LiveGame> getGameList() {
        return gameList;
    }

    public ArrayList<ControlAdmin> getControlList() {
        return controlList;
    }

    /** The room's admins as the admin list screen left them. */
    public void setControlList(ArrayList<ControlAdmin> admins) {
        controlList = admins == null ? new ArrayList<>() : admins;
        adminChange.setValue(new AdminChangeEvent(false));
    }

    private void removeControl(String uid) {
        for (int i = controlList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(uid, controlList.get(i).uid)) {
                controlList.remove(i);
            }
        }
    }

    public boolean isRoomPlaying() {
        return anchorsData.isRoomPlaying();
    }

    public boolean isPkRunning() {
        return roomInfo != null && roomInfo.isPK;
    }

    public SocialRoomAnchorsData getAnchorsData() {
        return anchorsData;
    }

    public Observable<SocialRoomRole> roleObservable() {
        return roleSubject;
    }

    public Observable<RoomLoadedEvent> roomLoadedObservable() {
        return roomLoaded;
    }

    public LiveData<List<SocialAnchorInfo>> anchorsLiveData() {
        return anchors;
    }

    public LiveData<SocialLiveRoomInfoBean> roomInfoLiveData() {
        return roomInfoData;
    }

    public LiveData<String> getBackgroundUrl() {
        return backgroundUrl;
    }

    public LiveData<String> getOwnerId() {
        return ownerId;
    }

    public LiveData<RoomRedirectInfo> getRedirectRoom() {
        return redirectRoom;
    }

    public LiveData<String> getOpenUrl() {
        return openUrl;
    }

    public LiveData<Integer> getShowGiftPanel() {
        return showGiftPanel;
    }

    public LiveData<String> getShowGiftPanelForUser() {
        return showGiftPanelForUser;
    }

    public LiveData<Boolean> getRoomClosed() {
        return roomClosed;
    }

    public LiveData<Integer> getChatBottomMargin() {
        return chatBottomMargin;
    }

    public LiveData<ExitRoomInfo> exitRoomLiveData() {
        return exitRoom;
    }

    public LiveData<Boolean> finishRoomLiveData() {
        return finishRoom;
    }

    public LiveData<Boolean> micStatusLiveData() {
        return micStatus;
    }

    public LiveData<Result<?>> socketResult() {
        return socketResult;
    }

    public LiveData<AtUserEvent> atUserLiveData() {
        return atUser;
    }

    // ================================================================== chat, gifts and faces

    private final MutableLiveData<List<ChatMessage>> chatMessages = new MutableLiveData<>();
    private final io.reactivex.subjects.PublishSubject<CharSequence> systemMessages = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.subjects.PublishSubject<FlowerMessage> firstFlower = io.reactivex.subjects.PublishSubject.create();

    {
        // The chat's own events; everything else stays with the room's handler.
        disposables.add(socket.messages()
                .filter(m -> m.cmd != null && m.cmd.startsWith("on") && m.isSuccess() && getRid().equals(socket.getRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChatEvent, e -> Logger.e("room chat: " + e)));
    }

    private void onChatEvent(Result<JsonElement> message) {
        if (message.data == null || !message.data.isJsonObject()) {
            return;
        }
        JsonObject data = message.data.getAsJsonObject();
        switch (message.cmd) {
            case "onChatMsg":
                chatMessages.setValue(Collections.singletonList(new ChatMessage(str(data, "uid"), str(data, "nickname"),
                        str(data, "headPic"), str(data, "type"), data.has("level") ? data.get("level").getAsInt() : 0,
                        str(data, "msg"), str(data, "toId"), str(data, "toNickname"))));
                break;
            case "onSendGift":
                gifts.setValue(GSON.fromJson(data, GiftMessage.class));
                break;
            case "onSendAnimFace":
                faces.setValue(GSON.fromJson(data, com.lormedex.feizao.live.model.OnSendAnimFace.class));
                break;
            case "onRoomLock":
                roomLocked = data.get("isLock").getAsBoolean();
                systemMessages.onNext(roomLocked ? "房间已锁定" : "房间已解锁");
                break;
            case "onFirstFlower":
                firstFlower.onNext(new FlowerMessage(true, str(data, "uid"), str(data, "nickname"), str(data, "type"),
                        str(data, "level"), null, str(data, "guardType")));
                break;
            default:
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Sends a chat line to the room; {@code toId} "0" = to everyone. Empty text is not sent. */
    public void sendMessage(SendMsgTypes type, String toId, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", text);
        data.addProperty("uid", toId == null ? "0" : toId);
        data.addProperty("type", type.name());
        socket.send("sendMsg", data);
    }

    /** Fires once, when the room has loaded: the chat starts showing the room's events then. */
    public Observable<RoomLoadedEvent> delayEventsTrigger() {
        return roomLoaded.filter(RoomLoadedEvent::isLoaded).take(1);
    }

    /** Lines the room itself writes into the chat (the room's notice when it loads). */
    public Observable<CharSequence> systemMessage() {
        return Observable.merge(systemMessages, delayEventsTrigger()
                .filter(e -> roomInfo != null && !TextUtils.isEmpty(roomInfo.roomNotice))
                .map(e -> roomInfo.roomNotice));
    }

    public LiveData<List<ChatMessage>> chatMessages() {
        return chatMessages;
    }

    /** The room's welcome word, shown once right after entering (the room info as first loaded). */
    public LiveData<com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean> roomInfoMessage() {
        androidx.lifecycle.MediatorLiveData<com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean> once = new androidx.lifecycle.MediatorLiveData<>();
        once.addSource(roomInfoData, info -> {
            once.removeSource(roomInfoData);
            com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean bean = new com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean();
            if (info != null && !TextUtils.isEmpty(info.welcomeMsg)) {
                bean.put("0", info.welcomeMsg);
            }
            once.setValue(bean);
        });
        return once;
    }

    public Observable<FlowerMessage> firstFlower() {
        return firstFlower;
    }

    private final MutableLiveData<GiftMessage> gifts = new MutableLiveData<>();
    private final MutableLiveData<com.lormedex.feizao.live.model.OnSendAnimFace> faces = new MutableLiveData<>();
    private List<com.lormedex.feizao.live.model.http.LiveFace> faceData = new ArrayList<>();

    {
        // The faces are fetched once the room has loaded.
        disposables.add(delayEventsTrigger()
                .flatMap(e -> LiveRepository.getInstance().getFaceList().subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> faceData = list, e -> Logger.e("face list: " + e)));
    }

    /** Gives num of a gift to toUid; refusals go to {@link #getResultLiveData()} with cmd "onSendGift" (errno "101" = recharge). */
    public void giveGift(String toUid, String giftId, int num) {
        disposables.add(LiveRepository.getInstance().sendGift(rid, toUid, giftId, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> { }, e -> result.setValue(new Result<>("onSendGift",
                        e instanceof tv.guojiang.core.network.exception.ApiException
                                ? String.valueOf(((tv.guojiang.core.network.exception.ApiException) e).getCode()) : "-1",
                        e.getMessage(), null))));
    }

    /** Gifts given in the room. */
    public LiveData<GiftMessage> giftLiveData() {
        return gifts;
    }

    /** The faces this user can show on the seat (empty until the room has loaded). */
    public List<com.lormedex.feizao.live.model.http.LiveFace> getFaceData() {
        return faceData;
    }

    public void sendFace(com.lormedex.feizao.live.model.http.LiveFace face) {
        disposables.add(LiveRepository.getInstance().sendFace(rid, face.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> { }, e -> Logger.e("face: " + e)));
    }

    /** Faces shown on the seats. */
    public LiveData<com.lormedex.feizao.live.model.OnSendAnimFace> faceLiveData() {
        return faces;
    }

    private boolean roomLocked;
    private final MutableLiveData<AdminChangeEvent> adminChange = new MutableLiveData<>();
    private final MutableLiveData<Boolean> giftUnread = new MutableLiveData<>();
    private final MutableLiveData<Integer> broadcastCardCount = new MutableLiveData<>();

    /** The owner locks (only the owner and admins may enter) or unlocks the room. */
    public void lockRoom(boolean lock) {
        disposables.add(LiveRepository.getInstance().lockRoom(rid, lock)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> { }, e -> result.setValue(new Result<>("lockRoom", "1", e.getMessage(), null))));
    }

    public boolean isRoomLocked() {
        return roomLocked;
    }

    /** Gift effects shown in the room or not (this user's setting). */
    public void setLiveEffectOpen(boolean open) {
        UserInfoConfig.getInstance().isSocialLiveEffectOpen = open;
    }

    public LiveData<AdminChangeEvent> adminChangeLiveData() {
        return adminChange;
    }

    /** Shown as the gift button's badge when the package changed. */
    public LiveData<Boolean> giftUnreadLiveData() {
        return giftUnread;
    }

    public void refreshPackage() {
        giftUnread.setValue(true);
    }

    /** The user the messages button chats with: the room's owner. */
    public String getChatUserId() {
        ModeratorHostBean host = getOwner();
        return host == null ? rid : host.id;
    }

    /** The room to share: its name and a link to it. */
    public ShareData getShareData() {
        if (roomInfo == null) {
            return null;
        }
        return new ShareData(new com.lormedex.feizao.common.share.SocialShareDialog.ShareEntity(roomInfo.announcement,
                com.gj.basemodule.api.ApiUrls.getUrl("/social/room?rid=" + rid)), false);
    }

    public String getBroadcastHint() {
        return "发送广播，全站可见";
    }

    public String getDanmakuHint() {
        return "发送弹幕";
    }

    public LiveData<Integer> broadcastCardCountLiveData() {
        return broadcastCardCount;
    }

    /** Ends the running PK. */
    public void endPk() {
        socket.send("endPk", null);
    }

    // ------------------------------------------------------------------ member management (user card)

    private final MutableLiveData<String> inviteId = new MutableLiveData<>();
    private final MutableLiveData<InviteJoinResult> inviteJoin = new MutableLiveData<>();

    /** Admin set / unset, a seat invitation for this user, an invitation's outcome; false for other events. */
    private boolean onMemberEvent(String cmd, JsonElement data) {
        switch (cmd) {
            case "onSetControl": {
                JsonObject set = data.getAsJsonObject();
                String uid = set.get("uid").getAsString();
                boolean admin = set.get("isAdmin").getAsBoolean();
                if (TextUtils.equals(uid, myId()) && roomInfo != null) {
                    roomInfo.isControlAdmin = admin;
                }
                // The room's admin list follows: the admin screens and the admin list dialog read it.
                removeControl(uid);
                if (admin) {
                    controlList.add(GSON.fromJson(set, ControlAdmin.class));
                }
                adminChange.setValue(new AdminChangeEvent(!admin && TextUtils.equals(uid, myId())));
                publishToMenu();
                control.setValue(new AdminSetData(uid, admin));
                return true;
            }
            case "onInviteMic":
                inviteId.setValue(data.getAsJsonObject().get("inviteId").getAsString());
                return true;
            case "onInviteJoin": {
                JsonObject join = data.getAsJsonObject();
                inviteJoin.setValue(new InviteJoinResult(join.get("type").getAsInt(), join.get("message").getAsString()));
                return true;
            }
            default:
                return false;
        }
    }

    /** Invites a listener to a seat (owner / admin); the invitee answers. */
    public void inviteMic(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", userId);
        socket.send("inviteMic", data);
    }

    /** The owner makes a member an admin of the room, or no longer one. */
    public void setAdmin(boolean isSet, String uid) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("admin", isSet);
        socket.send("setControl", data);
    }

    /** Mutes a seated user's open mic, or opens it again when it is muted (owner / admin, or oneself). */
    public void setMicState(String userId, int position, boolean isVoiceOpen) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", userId);
        data.addProperty("position", position);
        data.addProperty("open", !isVoiceOpen);
        socket.send("micState", data);
    }

    /** This user's answer to a seat invitation (accepted only with the microphone allowed). */
    public void answerInvite(String inviteId, boolean accept) {
        JsonObject data = new JsonObject();
        data.addProperty("inviteId", inviteId);
        data.addProperty("accept", accept);
        socket.send("answerInvite", data);
    }

    /** Bans a member from the room's chat for the room's ban time, or lifts the ban. */
    public void banUser(String userId, boolean ban) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", userId);
        data.addProperty("ban", ban);
        socket.send("banUser", data);
    }

    /**
     * A follow / unfollow made on a card opened from the contribution list: the room's follow of its
     * host follows it (header included), and a follow is told to the room.
     */
    public void updateContribute(boolean isFollow) {
        if (roomInfo != null) {
            roomInfo.isAttention = isFollow;
            roomInfoData.setValue(roomInfo);
        }
        if (isFollow) {
            socket.notifyFollowHost();
        }
    }

    /** The question asked before this user leaves the mic seat. */
    public String getCloseConnMsg() {
        return "下麦后将不能在房间里发言，确定要下麦吗？";
    }

    /** This user leaves the mic seat (after confirming); the chat says so. */
    public void leaveMic() {
        socket.send("downMic", null);
        systemMessages.onNext("你已下麦");
    }

    public LiveData<String> getInviteIdLiveData() {
        return inviteId;
    }

    public LiveData<InviteJoinResult> getInviteJoinLiveData() {
        return inviteJoin;
    }

    public LiveData<RoomIdentify> getIdentifyLiveData() {
        return identify;
    }

    public LiveData<AdminSetData> getControlLiveData() {
        return control;
    }

    public LiveData<Result<?>> getResultLiveData() {
        return result;
    }

    // ================================================================== PK between rooms

    private final MutableLiveData<com.lormedex.feizao.live.model.OnAudioHandPk> pkInvite = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideInvitePk = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hidePkView = new MutableLiveData<>();
    private final io.reactivex.subjects.PublishSubject<Long> pkCountdown = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.subjects.PublishSubject<com.lormedex.feizao.live.model.OnAudioPKStart> pkStart = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.subjects.PublishSubject<com.lormedex.feizao.live.model.OnAudioPKUserUpdate> pkUserUpdate = io.reactivex.subjects.PublishSubject.create();
    private final io.reactivex.subjects.PublishSubject<com.lormedex.feizao.live.model.OnAudioPkResult> pkResult = io.reactivex.subjects.PublishSubject.create();
    private io.reactivex.disposables.Disposable countdown;

    {
        disposables.add(socket.messages()
                .filter(m -> m.cmd != null && m.cmd.startsWith("onAudio") && m.isSuccess() && getRid().equals(socket.getRoomId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPkEvent, e -> Logger.e("room pk: " + e)));
    }

    /**
     * An invitation (to the owner only), a refusal of this room's invitation (a chat line), the start
     * (the countdown runs from the PK's time), scores and senders, the result.
     */
    private void onPkEvent(Result<JsonElement> message) {
        switch (message.cmd) {
            case "onAudioPKStart": {
                com.lormedex.feizao.live.model.OnAudioPKStart start = GSON.fromJson(message.data, com.lormedex.feizao.live.model.OnAudioPKStart.class);
                setPkRunning(true);
                hideInvitePk.setValue(true);
                pkStart.onNext(start);
                if (countdown != null) {
                    countdown.dispose();
                }
                // The first second is told at once, so the running panel is up before any score.
                pkCountdown.onNext(start.time);
                countdown = Observable.intervalRange(1, start.time, 1, 1, java.util.concurrent.TimeUnit.SECONDS)
                        .map(i -> start.time - i)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pkCountdown::onNext);
                disposables.add(countdown);
                break;
            }
            case "onAudioPKUserUpdate":
                pkUserUpdate.onNext(GSON.fromJson(message.data, com.lormedex.feizao.live.model.OnAudioPKUserUpdate.class));
                break;
            case "onAudioPkResult":
                if (countdown != null) {
                    countdown.dispose();
                }
                setPkRunning(false);
                pkResult.onNext(GSON.fromJson(message.data, com.lormedex.feizao.live.model.OnAudioPkResult.class));
                break;
            case "onAudioPkRefuse":
                systemMessages.onNext(str(message.data.getAsJsonObject(), "nickname") + " 拒绝了PK邀请");
                break;
            case "onAudioHandPk":
                if (isHost()) {
                    pkInvite.setValue(GSON.fromJson(message.data, com.lormedex.feizao.live.model.OnAudioHandPk.class));
                }
                break;
            default:
        }
    }

    private void setPkRunning(boolean running) {
        if (roomInfo != null) {
            roomInfo.isPK = running;
        }
    }

    /** The owner's answer to the PK invitation. */
    public void respondPkInvite(boolean accept) {
        JsonObject data = new JsonObject();
        data.addProperty("accept", accept);
        socket.send("answerPk", data);
    }

    /** Invites a listener to a seat (position "-1" = the first free one) to help in the PK. */
    public void invitePkUser(String uid, String position, String nickname, String headPic) {
        inviteMic(uid);
    }

    /** Writes a line of the room itself into the chat. */
    public void sendSystemMessage(CharSequence text) {
        systemMessages.onNext(text);
    }

    public LiveData<com.lormedex.feizao.live.model.OnAudioHandPk> getPkInvite() {
        return pkInvite;
    }

    /** Seconds left in the running PK, each second. */
    public Observable<Long> getPkCountdown() {
        return pkCountdown;
    }

    public Observable<com.lormedex.feizao.live.model.OnAudioPKStart> getPkStartEvent() {
        return pkStart;
    }

    public Observable<com.lormedex.feizao.live.model.OnAudioPKUserUpdate> getPkUserUpdateEvent() {
        return pkUserUpdate;
    }

    /** The scores (leftScore = this room's) as they move. */
    public Observable<com.lormedex.feizao.live.model.OnAudioPKUserUpdate> getPkScoreUpdateEvent() {
        return pkUserUpdate;
    }

    public Observable<com.lormedex.feizao.live.model.OnAudioPkResult> getPkResultEvent() {
        return pkResult;
    }

    public LiveData<Boolean> getHideInvitePkEvent() {
        return hideInvitePk;
    }

    /** The room closed: no PK to show any more. */
    public LiveData<Boolean> getHidePkViewEvent() {
        return hidePkView;
    }

    // ---- room header / room screen ----

    // LiveConfig.roomStatus follows whether this room loaded as live; the room screen picks its
    // default background by it.
    {
        disposables.add(roomLoaded.subscribe(event ->
                LiveConfig.getInstance().roomStatus = event.isLoaded() ? LiveConfig.STATUS_LIVE : 0));
    }

    // ---- member menu (SocialMenuHelper) ----
    // The menu reads the room from LiveCommonInfoBean and the seats and admins from SocialSeatManager;
    // its actions come back as EventBus events, which go to the room socket here.

    private void publishToMenu() {
        ModeratorHostBean host = getOwner();
        LiveCommonInfoBean.getLiveCommonInfoBean().setRoom(rid, host == null ? null : host.id);
        List<SocialAnchorInfo> seats = new ArrayList<>();
        for (int position = 1; position < anchorsData.getAnchorList().size(); position++) {
            seats.add(anchorsData.getAnchor(position).clone());
        }
        SocialSeatManager manager = SocialSeatManager.getInstance(true);
        manager.clearSeats();
        manager.setSeats(seats);
        manager.adminList = new ArrayList<>(controlList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialInviteEvent event) {
        inviteMic(event.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialSetControlEvent event) {
        setAdmin(true, event.admin.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialUnSetControlEvent event) {
        setAdmin(false, event.admin.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatToEvent event) {
        atUser(event.uid, event.nickName);
    }

    /** 锁麦 of the listeners' seat group: the seat is locked, or unlocked when locked, as a manager's tap on it does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockEvent event) {
        JsonObject data = new JsonObject();
        data.addProperty("position", event.seat);
        data.addProperty("lock", !anchorsData.getAnchor(event.seat).isLock);
        socket.send("lockSeat", data);
    }

    /** The PK panel's end of a PK: the chat's system message (a win names the winning side's MVP). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialPKResultMsgEvent event) {
        systemMessages.onNext(event.text != null ? event.text
                : "本场PK胜利" + (event.winnerNickname == null ? "" : "，MVP：" + event.winnerNickname));
    }
}
