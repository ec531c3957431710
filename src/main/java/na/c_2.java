package na;

import kotlinx.coroutines.scheduling.TasksKt;

/** The shared scheduler dispatcher, with the scheduler's default pool sizes, that IO work is handed to. */
final class c_2 extends f_2 {
    static final c_2 l = new c_2();

    private c_2() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }
}
