// Stand-ins for kotlinx-coroutines' Job as Java sees it: JobHandle a launched job, ParentJob a job
// as a context, ChildJob Job(parent), CoroutineLabel CoroutineName. Added to a context, each adds
// the kotlinx element it wraps.
package coroutine

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class JobHandle(val job: Job) {
    fun cancel(cause: CancellationException?) = job.cancel(cause)
}

open class ParentJob(val job: Job) : CoroutineContext by job

class ChildJob(parent: ParentJob) : ParentJob(Job(parent.job))

class CoroutineLabel(name: String) : CoroutineContext by CoroutineName(name)
