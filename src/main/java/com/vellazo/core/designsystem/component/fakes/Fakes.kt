/*
 * Sample data for previews.
 */
package com.vellazo.core.designsystem.component.fakes

import com.vellazo.LucraUser
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import java.util.Date

/**
 * Preview user with private info filled in: a cash balance of 122.0 and 10.0 lucraBucks, so
 * previews can show both amounts.
 */
val fakeLucraUserWithPrivateInfo = LucraUser(
    id = "fake-user",
    username = "fakeuser",
    privateInfo = LucraUser.PrivateInfo(cashBalance = 122.0, lucraBucks = 10.0),
)

/**
 * Kept private and shared by the schedule and both of its teams, so all three report the same
 * sport.
 */
private val fakeSport = LucraSport(id = "fake-sport", name = "Football", priority = 1)

/**
 * The date is a fixed epoch-millisecond timestamp, so previews render the same time on every run.
 */
val fakeSchedule = LucraSchedule(
    id = "1220",
    date = Date(1_760_000_000_000L),
    sport = fakeSport,
    homeTeam = LucraSchedule.Team(id = "home", name = "Harbor Hawks", abbreviation = "HAW", sport = fakeSport),
    awayTeam = LucraSchedule.Team(id = "away", name = "Bay Bears", abbreviation = "BEA", sport = fakeSport),
)

/** Renamed on the JVM, where its name would clash with the getter of [fakeSchedule]. */
@JvmName("fakeScheduleCopy")
fun getFakeSchedule(): LucraSchedule = fakeSchedule
