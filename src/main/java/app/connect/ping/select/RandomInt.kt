@file:JvmName("RandomInt")

package app.connect.ping.select

import kotlin.random.Random

/** A random int from [from] to [to], both included. */
fun randomInt(from: Int, to: Int): Int = Random.nextInt(from, to + 1)
