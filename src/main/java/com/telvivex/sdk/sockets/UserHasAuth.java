/*
 * Decides permissions between users from their role bit flags, each role tested through a UserAuth
 * predicate. HasBanAuth takes a source flag and a target flag and picks the first source role that
 * matches in a fixed if-else order. That role either refuses a set of protected target roles or
 * refuses outright. canSeeHideman decides whether a user who may be hidden is visible to another
 * user, and canHideMan whether a flag allows hiding at all. The methods keep no state, so they can
 * be called in any order.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.RoomUtils;

public class UserHasAuth {


    /**
     * Only the first matching source role in this chain decides, so a flag carrying several roles
     * is judged by the earliest one, and moving a branch changes results. Most branches return
     * false on a protected target and otherwise fall through to the final true. The Vip5,
     * ServiceManager and RoomManager branches return directly, and a flag matching no listed role
     * gets false. Example: a SysManager source facing a RoomOwner target fails the inner test and
     * reaches the final true.
     */
    public static Boolean HasBanAuth(int dwSrcUserFlag, int dwDstUserFlag) {
        // A SysManager may ban anyone except another SysManager.
        if (UserAuth.IsSysManager(dwSrcUserFlag)) {
            if (UserAuth.IsSysManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsCruiseManager(dwSrcUserFlag)) {
            // A CruiseManager is protected from its peers and from SysManager, but not from lower
            // roles.
            if (UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsSysManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsAreaManager(dwSrcUserFlag)) {
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsAreaManager(dwDstUserFlag) ||
                    UserAuth.IsVip5User(dwDstUserFlag) || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag) ||
                    UserAuth.IsBusinessManager(dwDstUserFlag) || UserAuth.IsServiceManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsFightWinner(dwSrcUserFlag)) {
            // FightWinner and FightWife sources share this protected list, which is the
            // AreaManager list plus RoomLord.
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag)
            ) {
                return false;
            }
        } else if (UserAuth.IsFightWife(dwSrcUserFlag)) {
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsRoomLord(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsVip5User(dwSrcUserFlag)) {
            // A hidden Vip5 source can never ban; otherwise the answer is true only when the
            // target holds none of the listed roles.
            return (UserAuth.IsHideMan(dwSrcUserFlag) ? false :
                    (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsRoomLord(dwDstUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag)
                            || UserAuth.IsServiceManager(dwDstUserFlag)
                    ) ? false : true);
        } else if (UserAuth.IsBusinessManager(dwSrcUserFlag)) {
            // A hidden BusinessManager can never ban, and this is checked before any target role.
            if (UserAuth.IsHideMan(dwSrcUserFlag)) {
                return false;
            } else if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsAreaManager(dwDstUserFlag)
                    || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag)
                    || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag)
                    || UserAuth.IsHideMan(dwSrcUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag)
            ) {
                return false;
            }
        } else if (UserAuth.IsRoomLord(dwSrcUserFlag)) {
            // RoomLord and RoomOwner sources also protect Vip4 and StarSuperEx targets; the
            // RoomOwner list adds RoomOwner, so two room owners cannot ban each other.
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag)

                    || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag)
                    || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag)
                    || UserAuth.IsVip4User(dwDstUserFlag)
                    || UserAuth.IsStarSuperEx(dwDstUserFlag)
            ) {
                return false;
            }
        } else if (UserAuth.IsRoomOwner(dwSrcUserFlag)) {
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag)

                    || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag)
                    || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag)
                    || UserAuth.IsRoomOwner(dwDstUserFlag)
                    || UserAuth.IsVip4User(dwDstUserFlag)
                    || UserAuth.IsStarSuperEx(dwDstUserFlag)
            ) {
                return false;
            }
        } else if (UserAuth.IsVip4User(dwSrcUserFlag)) {

            // A Vip4 source needs the KickMan flag; without it the answer is false whatever the
            // target.
            if (UserAuth.IsKickMan(dwSrcUserFlag)) {
                if (UserAuth.IsHideMan(dwSrcUserFlag)) {
                    return false;
                } else if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                        || UserAuth.IsAreaManager(dwDstUserFlag)
                        || UserAuth.IsBusinessManager(dwDstUserFlag)
                        || UserAuth.IsServiceManager(dwDstUserFlag)
                        || UserAuth.IsVip5User(dwDstUserFlag)
                        || UserAuth.IsFightWinner(dwDstUserFlag)
                        || UserAuth.IsFightWife(dwDstUserFlag)
                        || UserAuth.IsRoomLord(dwDstUserFlag)
                        || UserAuth.IsRoomOwner(dwDstUserFlag)
                        || UserAuth.IsVip4User(dwDstUserFlag)
                        || UserAuth.IsVip3User(dwDstUserFlag)
                        || UserAuth.IsGoldenVipUser(dwDstUserFlag)
                        || UserAuth.IsStarExUser(dwDstUserFlag)
                        || UserAuth.IsStarSuperEx(dwDstUserFlag)
                        || UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
                        || UserAuth.IsStar5Speaker(dwDstUserFlag)
                        || UserAuth.IsStar4Speaker(dwDstUserFlag)
                ) {

                    // A target in the outer list can still be banned when the source is also a
                    // RoomManager and the target is missing from this shorter list. Example: a
                    // KickMan Vip4 RoomManager facing a Vip3 or GoldenVip target gets true here,
                    // while the same source without RoomManager gets false. A target outside the
                    // outer list skips all of this and reaches the final true.
                    return (UserAuth.IsRoomManager(dwSrcUserFlag) ? ((UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag)
                            || UserAuth.IsServiceManager(dwDstUserFlag)
                            || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag)
                            || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsRoomLord(dwDstUserFlag)
                            || UserAuth.IsRoomOwner(dwDstUserFlag)
                            || UserAuth.IsVip4User(dwDstUserFlag)
                            || UserAuth.IsStarExUser(dwDstUserFlag)
                            || UserAuth.IsStarSuperEx(dwDstUserFlag)
                            || UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
                            || UserAuth.IsStar5Speaker(dwDstUserFlag)
                            || UserAuth.IsStar4Speaker(dwDstUserFlag)
                    ) ? false :
                            true) : false);
                }

            } else {
                return false;
            }
        } else if (UserAuth.IsServiceManager(dwSrcUserFlag)) {
            // ServiceManager sources never get ban rights, whatever the target.
            return false;
        } else if (UserAuth.IsRoomManager(dwSrcUserFlag)) {
            // A RoomManager source may ban only targets holding none of these roles, and the list
            // includes RoomManager itself.
            return (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag)
                    || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag)
                    || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag)
                    || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag)
                    || UserAuth.IsRoomOwner(dwDstUserFlag)
                    || UserAuth.IsRoomManager(dwDstUserFlag)
                    || UserAuth.IsVip4User(dwDstUserFlag)
                    || UserAuth.IsVip3User(dwDstUserFlag)
                    || UserAuth.IsGoldenVipUser(dwDstUserFlag)
                    || UserAuth.IsStarExUser(dwDstUserFlag)
                    || UserAuth.IsStarSuperEx(dwDstUserFlag)
                    || UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
                    || UserAuth.IsStar5Speaker(dwDstUserFlag)
                    || UserAuth.IsStar4Speaker(dwDstUserFlag)
            ) ? false : true;
        } else {
            // A flag with none of the roles above cannot ban.
            return false;
        }

        return true;
    }

    /**
     * userFlag and userId describe the user who may be hidden; mExFlag, mUserFlag and mUserId
     * describe the user looking.
     */
    public static Boolean canSeeHideman(int userFlag, int userId, int mExFlag, int mUserFlag, int mUserId) {
        // A user who is not hidden is visible unless IsYoukeUser passes for the looker's id. A
        // hidden SysManager is never visible, and a hidden CruiseManager is visible only to
        // SysManager lookers. A hidden Vip5 with a positive cool flag and an id that is nonzero
        // and under 1000 is visible only to SysManager or CruiseManager lookers. Any other hidden
        // Vip5 with a cool flag is also visible to a looker who is such a low-id Vip5 cool user
        // with WatchHideUser in mExFlag. Every other hidden user is visible to SysManager,
        // CruiseManager or any Vip5 cool looker.
        return UserAuth.IsHideMan(userFlag) ?
                (
                        (UserAuth.IsSysManager(userFlag) ?
                                false :
                                (
                                        (UserAuth.IsCruiseManager(userFlag) && !UserAuth.IsSysManager(mUserFlag)) ?
                                                false :
                                                (
                                                        (UserAuth.IsVip5User(userFlag) && RoomUtils.isCoolFlag(userFlag) > 0 && userId != 0 && userId < 1000) ?
                                                                (
                                                                        (!UserAuth.IsSysManager(mUserFlag) && !UserAuth.IsCruiseManager(mUserFlag)) ?
                                                                                false
                                                                                : true
                                                                )
                                                                : (
                                                                (UserAuth.IsVip5User(userFlag) && RoomUtils.isCoolFlag(userFlag) > 0) ?
                                                                        (
                                                                                (UserAuth.IsSysManager(mUserFlag) || UserAuth.IsCruiseManager(mUserFlag)) ?
                                                                                        true
                                                                                        :
                                                                                        (
                                                                                                (UserAuth.IsVip5User(mUserFlag) && RoomUtils.isCoolFlag(mUserFlag) > 0 && mUserId != 0 && mUserId < 1000)
                                                                                                        && UserAuth.IsWatchHideUser(mExFlag) ? true : false
                                                                                        )
                                                                        )
                                                                        : ((!UserAuth.IsSysManager(mUserFlag) && !UserAuth.IsCruiseManager(mUserFlag) &&
                                                                        !(UserAuth.IsVip5User(mUserFlag) && RoomUtils.isCoolFlag(mUserFlag) > 0)) ?
                                                                        false : true)
                                                        )
                                                )
                                )
                )
                )
                : (UserAuth.IsYoukeUser(mUserId) ? false : true);
    }

    /**
     * Passes userId 0, so the low-id Vip5 test can never match. A hidden Vip5 cool user is then
     * judged by the wider rule, which also admits low-id WatchHideUser lookers.
     */
    public static Boolean canSeeHideman(int userFlag, int mExFlag, int mUserFlag, int mUserId) {
        return canSeeHideman(userFlag, 0, mExFlag, mUserFlag, mUserId);
    }

    public static Boolean canHideMan(int nUserFlag) {
        // True when the flag carries any of Vip5, Vip4, BusinessManager or SysManager.
        return (!UserAuth.IsVip5User(nUserFlag) && !UserAuth.IsVip4User(nUserFlag) && !UserAuth.IsBusinessManager(nUserFlag) && !UserAuth.IsSysManager(nUserFlag)) ? false : true;
    }
}
