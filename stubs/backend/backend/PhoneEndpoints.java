// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import java.security.SecureRandom;
import java.util.Collections;

/**
 * Phone binding: the SMS verification code and binding the number it went to. The "SMS" is kept
 * in State.smsCodes (number -> last code sent), where a test reads it, and printed on the console.
 */
final class PhoneEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneEndpoints() {
    }

    static void register(Backend b) {
        b.route("/user/sendVerifyCode", PhoneEndpoints::sendCode);
        b.route("/user/bindMobile", PhoneEndpoints::bind);
    }

    private static Object sendCode(Call call) {
        State.User me = call.me();
        String mobile = call.required("mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new ApiError(ApiError.BAD_PARAM, "invalid mobile number");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        call.backend.state.smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": verification code " + code);
        call.backend.state.codeMobiles.put(me.id, mobile);
        return null;
    }

    private static Object bind(Call call) {
        State state = call.backend.state;
        State.User me = call.me();
        String code = call.required("code");
        String mobile = state.codeMobiles.get(me.id);
        if (mobile == null || !code.equals(state.smsCodes.get(mobile))) {
            throw new ApiError(ApiError.REFUSED, "wrong verification code");
        }
        for (State.User user : state.users.values()) {
            if (user != me && mobile.equals(user.mobile)) {
                throw new ApiError(ApiError.REFUSED, "number already bound to another account");
            }
        }
        me.mobile = mobile;
        state.smsCodes.remove(mobile);
        state.codeMobiles.remove(me.id);
        return Collections.singletonMap("mobile", mobile);
    }
}
