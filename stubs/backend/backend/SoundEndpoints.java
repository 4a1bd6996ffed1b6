// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.lormedex.feizao.sound.SoundRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice intro: the stored texts to read, and uploads of recordings (kept with their owner), each
 * served as stored at the url its upload answers (/sound/file/<id>).
 */
final class SoundEndpoints {
    private SoundEndpoints() {
    }

    static void register(Backend b) {
        b.route(SoundRepository.TEMPLATES, call -> {
            List<Map<String, String>> out = new ArrayList<>();
            synchronized (call.backend.state.voiceTemplates) {
                for (Map.Entry<String, String> e : call.backend.state.voiceTemplates.entrySet()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("id", e.getKey());
                    item.put("content", e.getValue());
                    out.add(item);
                }
            }
            return out;
        });
        b.route(SoundRepository.UPLOAD_AUDIO, SoundEndpoints::upload);
        // /sound/file/<id> reaches "/sound" as parameter file=<id>.
        b.route("/sound", call -> {
            State.Audio audio = call.backend.state.audios.get(call.required("file"));
            if (audio == null) {
                throw new ApiError(ApiError.NOT_FOUND, "no such file");
            }
            return audio.data;
        });
    }

    private static Object upload(Call call) {
        State.User me = call.me();
        byte[] data = call.files.get("file");
        if (data == null || data.length == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "missing file");
        }
        State.Audio audio = new State.Audio();
        audio.id = String.valueOf(call.backend.state.audios.size() + 1);
        audio.owner = me.id;
        audio.type = Integer.parseInt(call.required("type"));
        audio.time = Integer.parseInt(call.required("time"));
        audio.data = data;
        call.backend.state.audios.put(audio.id, audio);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", call.backend.baseUrl() + "/sound/file/" + audio.id);
        out.put("time", audio.time);
        return out;
    }
}
