/*
 * Binds TypeToken to Poll values and adds no members of its own.
 */
package app.database.migration;

import com.google.gson.reflect.TypeToken;

import app.poll.Poll;

public final class ConfigStore extends TypeToken<Poll> {
}
