/*
 * Drains a shared list of XMPP messages using worker threads. The run loop polls the list and,
 * while it is non-empty and fewer than size workers are alive, starts a DealThread and records it
 * in threads. Each worker builds the dealer for the configured Type, removes messages from the
 * head of the list until it looks empty, and adds each message's handling time to shared counters.
 * Each worker removes itself from threads on exit, which frees a slot. Setting stopThread ends
 * only the dispatcher loop; workers already running finish their draining.
 */
package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Constants;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupChatMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupMNGMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.P2PChatMsgDealer;
import com.ralreno.oncon.api.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.packet.Message;

public class ManageThread extends Thread {

    public enum Type {
        p2p, group, mng, ext, groupsubject
    }

    public boolean stopThread = false;
    /**
     * Cap on live workers; no new DealThread starts while threads holds this many.
     */
    public int size = 20;
    /**
     * Synchronized because the dispatcher adds workers while each worker removes itself from its
     * own thread.
     */
    List<Thread> threads = Collections.synchronizedList(new LinkedList<Thread>());
    /**
     * Kept by reference, so messages added later by the producer are seen here; workers consume
     * from index 0.
     */
    List<Message> messages;
    Type type;

    // processing statistics, logged after each handled message
    private AtomicLong count = new AtomicLong(0);
    /**
     * Longest single-message handling time in milliseconds across all workers of this dispatcher.
     */
    private AtomicLong max = new AtomicLong(0);
    /**
     * Sum of handling times; for example, a total of 500 with a count of 50 means 10 ms per
     * message on average.
     */
    private AtomicLong total = new AtomicLong(0);

    public ManageThread(List<Message> messages, Type type) {
        super();
        this.messages = messages;
        this.type = type;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (stopThread) {
                    break;
                }

                // Sleeps one second when idle or at the cap, so the loop does not spin.
                if (messages.size() == 0 || threads.size() >= size) {
                    Thread.sleep(1000);
                    continue;
                }

                if (threads.size() < size) {
                    // No sleep follows a start, so while messages are still waiting, workers start
                    // back to back until threads reaches size.
                    Thread thread = new DealThread();
                    threads.add(thread);
                    thread.start();
                }
            } catch (InterruptedException e1) {
            } catch (Throwable e) {
                // Other failures are printed and the loop continues, so one bad pass does not end
                // the dispatcher.
                e.printStackTrace();
            }
        }
    }

    class DealThread extends Thread {
        @Override
        public void run() {
            try {
                // Types are compared by ordinal, and each branch builds its dealer once and reuses
                // it for every message this worker takes.
                if (Type.p2p.ordinal() == type.ordinal()) {
                    P2PChatMsgDealer p2pChatMsgDealer = new P2PChatMsgDealer();
                    while (messages.size() > 0) {
                        count.getAndAdd(1);
                        long start = System.currentTimeMillis();
                        // If another worker empties the list after the size check, remove(0)
                        // throws IndexOutOfBoundsException, which is caught below and ends this
                        // worker.
                        p2pChatMsgDealer.handleP2PMessage(messages.remove(0));
                        // Wall-clock milliseconds, for example a start of 1000 and an end of 1012
                        // gives 12, which is added to total and compared with max.
                        long cur = System.currentTimeMillis() - start;
                        if (cur > max.get()) {
                            max.set(cur);
                        }
                        total.getAndAdd(cur);
                        Log.v(Constants.LOG_TAG, "ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:"
                                + max.get() + ";total:" + total.get());
                    }
                } else if (Type.group.ordinal() == type.ordinal()) {
                    GroupChatMsgDealer groupChatMsgDealer = new GroupChatMsgDealer();
                    while (messages.size() > 0) {
                        count.getAndAdd(1);
                        long start = System.currentTimeMillis();
                        groupChatMsgDealer.handleGroupMessage(messages.remove(0));
                        long cur = System.currentTimeMillis() - start;
                        if (cur > max.get()) {
                            max.set(cur);
                        }
                        total.getAndAdd(cur);
                        Log.v(Constants.LOG_TAG, "ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:"
                                + max.get() + ";total:" + total.get());
                    }
                } else if (Type.mng.ordinal() == type.ordinal()) {
                    GroupMNGMsgDealer groupMNGMsgDealer = new GroupMNGMsgDealer();
                    ExtMsgDealer extMsgDealer = new ExtMsgDealer();
                    while (messages.size() > 0) {
                        count.getAndAdd(1);
                        long start = System.currentTimeMillis();
                        Message message = messages.remove(0);
                        // Body prefixes are checked after trimming. A chatroom marker goes to the
                        // management dealer and an extend marker goes to the extension dealer. A
                        // body matching neither is removed and only counted.
                        String body = message.getBody().trim();
                        if (body.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
                            groupMNGMsgDealer.handleGroupMNGMsg(message);
                        } else if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
                            extMsgDealer.handleMsg(message);
                        }
                        long cur = System.currentTimeMillis() - start;
                        if (cur > max.get()) {
                            max.set(cur);
                        }
                        total.getAndAdd(cur);
                        Log.v(Constants.LOG_TAG, "ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:"
                                + max.get() + ";total:" + total.get());
                    }
                } else if (Type.groupsubject.ordinal() == type.ordinal()) {
                    GroupMNGMsgDealer groupMNGMsgDealer = new GroupMNGMsgDealer();
                    while (messages.size() > 0) {
                        count.getAndAdd(1);
                        long start = System.currentTimeMillis();
                        groupMNGMsgDealer.handleGroupSubjectMsg(messages.remove(0));
                        long cur = System.currentTimeMillis() - start;
                        if (cur > max.get()) {
                            max.set(cur);
                        }
                        total.getAndAdd(cur);
                        Log.v(Constants.LOG_TAG, "ManageThread Type:" + type.ordinal() + ";count:" + count.get() + ";max:"
                                + max.get() + ";total:" + total.get());
                    }
                }
            } catch (IndexOutOfBoundsException e1) {
            } catch (Throwable e) {
                // Prints the failure and ends this worker; the message in progress has already
                // been removed from the list.
                e.printStackTrace();
            } finally {
                try {
                    // Always deregisters the worker. Without this, threads would stay full and the
                    // dispatcher would start no more workers.
                    threads.remove(DealThread.this);
                } catch (Exception e1) {
                }
            }
        }
    }
}
