/*
 * Binds BaseStore to Poll values and adds no members of its own.
 */
package app.database.migration;

import e7.BaseStore;

import app.poll.Poll;

public final class ConfigStore extends BaseStore<Poll> {
}
