/*
 * Stand-in for the channel's user store, which the channel and master stand-in servers share: the
 * accounts, their real-name data, and the login tokens the channel signs and the master checks.
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cs.master.utils.MD5;

public class Accounts {
    /** The key the channel signs its login tokens with, shared with the master server. */
    static final String CHANNEL_KEY = "stand-in-channel-key";
    private static final Map<String, User> users = new ConcurrentHashMap<>();

    public static class User {
        public final String name;
        public final String password;
        public volatile String realName = "";
        public volatile String idCard = "";
        public volatile String phone = "";

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }

        /** Whole years since the birth date in the id card; 0 without one. */
        public int age() {
            if (idCard.length() != 18) {
                return 0;
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        }
    }

    public static User add(String name, String password) {
        User user = new User(name, password);
        users.put(name, user);
        return user;
    }

    public static User get(String name) {
        return name == null ? null : users.get(name);
    }

    public static String token(String name, String sessionId, String timestamp) {
        return MD5.getMD5(name + "|" + sessionId + "|" + timestamp + "|" + CHANNEL_KEY);
    }
}
