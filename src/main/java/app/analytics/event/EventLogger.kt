/*
 * Collects client events through a shared flow and uploads them in batches from a background IO
 * coroutine. log emits each event into the flow, LogFlowMapper appends it to the shared buffer and
 * passes that buffer on, sample forwards at most one value per BUFFER_TIME window, and
 * LogUploadCollector drains the buffer and posts it. Events from a failed post stay in retryBuffer
 * and go out ahead of newer ones on the next upload. The worker starts from init, so building the
 * logger starts collection.
 */
package app.analytics.event

import feedback.ClientConfig
import feedback.FeedbackConfig
import feedback.FeedbackRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import kotlin.text.Charsets

class EventLogger(private val clientConfig: ClientConfig, private val bindingOption: FeedbackConfig) {
    /**
     * Created with no replay and no extra buffer, so each emit from log suspends until the
     * worker's collector takes the event.
     */
    private val channel : MutableSharedFlow<ClientEvent> = MutableSharedFlow<ClientEvent>()
    private val buffer = mutableListOf<ClientEvent>()
    private val retryBuffer = mutableListOf<ClientEvent>()

    private fun initLogWorker() {
        bindingOption.lifecycleObserver.scope.launch (Dispatchers.IO){

            val logFlowCollector = LogUploadCollector(this@EventLogger)

            // With BUFFER_TIME of 1000 ms, three events logged within one second give one upload
            // of all three, since every value passed on is the same buffer list.
            LogFlowMapper(channel, this@EventLogger).sample(BUFFER_TIME).collect(logFlowCollector)
        }
    }


    // Adds every incoming event to the buffer and emits the whole buffer.
    class LogFlowMapper(
        private val flow: Flow<ClientEvent>,
        private val logger: EventLogger
    ) : Flow<List<ClientEvent>> {
        override suspend fun collect(collector: FlowCollector<List<ClientEvent>>) {
            flow.collect(LogMapCollector(collector, logger))
        }

        private class LogMapCollector(
            private val collector: FlowCollector<List<ClientEvent>>,
            private val logger: EventLogger
        ) : FlowCollector<ClientEvent> {
            override suspend fun emit(value: ClientEvent) {
                synchronized(logger.buffer) { logger.buffer.add(value) }
                // The live list is passed on rather than a copy, and upload takes its snapshot
                // under the same lock.
                collector.emit(logger.buffer)
            }
        }
    }

    // Uploads the buffered events together with the ones that failed before;
    // failed uploads are kept for the next attempt.
    private class LogUploadCollector(private val logger: EventLogger) : FlowCollector<List<ClientEvent>> {
        override suspend fun emit(value: List<ClientEvent>) {
            upload(value)
        }
        suspend fun upload(list: List<ClientEvent>) {
            // If earlier events are waiting, the new ones are appended to retryBuffer and that
            // list is sent; otherwise a copy of buffer is sent.
            val events = synchronized(logger.buffer) {
                val events =
                    if (logger.retryBuffer.isNotEmpty()) {
                        logger.retryBuffer.addAll(logger.buffer.toList())
                        logger.retryBuffer
                    } else logger.buffer.toList()
                logger.buffer.clear()
                events
            }
            val data = EventBatch(events).buildPayload(logger.clientConfig).toString()
            val contentStream = ByteArrayInputStream(data.toByteArray(Charsets.UTF_8))
            val response = FeedbackRequest.post(
                logger.clientConfig,
                CLIENT_LOGS_ENDPOINT,
                contentStream
            )
            if (response.statusCode != HTTP_OK) {
                // the retry buffer already holds the events when it was sent itself
                if (events !== logger.retryBuffer)
                    logger.retryBuffer.addAll(events)
            }
            else if (logger.retryBuffer.isNotEmpty())
                logger.retryBuffer.clear()
        }
    }

    fun log(event: ClientEvent) {
        // log returns at once, and the emit runs later in the lifecycle scope.
        bindingOption.lifecycleObserver.scope.launch {
            channel.emit(event)
        }
    }

    init {
        initLogWorker()
    }

    private companion object {
        const val BUFFER_TIME = 1000L
        const val CLIENT_LOGS_ENDPOINT = "/v1/product/client_logs/"
        const val HTTP_OK = 200
    }
}
