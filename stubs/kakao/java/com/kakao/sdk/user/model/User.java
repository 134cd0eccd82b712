// Stand-in for the Kakao SDK (see KakaoSdk): a user, its account and profile. A missing nickname
// means the user shared no profile.
package com.kakao.sdk.user.model;

public final class User {
    private final Long id;
    private final Account kakaoAccount;

    /**
     * Keeps only id, email and nickname; the real SDK's User carries many more account and profile
     * fields.
     */
    public User(Long id, String email, String nickname) {
        this.id = id;
        this.kakaoAccount = new Account(email, nickname == null ? null : new Profile(nickname));
    }

    public Long getId() {
        return id;
    }

    public Account getKakaoAccount() {
        return kakaoAccount;
    }

    public static final class Account {
        private final String email;
        private final Profile profile;

        Account(String email, Profile profile) {
            this.email = email;
            this.profile = profile;
        }

        public String getEmail() {
            return email;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    public static final class Profile {
        private final String nickname;

        Profile(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
