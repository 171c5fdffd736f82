package com.melvavio.neofp.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 集合创建工具
 */
public class CollectionUtils {

	/**
	 * 创建MAP
	 * @param <K> 关键字类型
	 * @param <V> 数据值类型
	 * @return MAP对象
	 */
	static public <K, V> Map<K, V> createMap() {
		// A HashMap, which is not thread safe; use createConcurrentMap for shared access.
		return new HashMap<K, V>();
	}

	/**
	 * 创建MAP
	 * @param <K> 关键字类型
	 * @param <V> 数据值类型
	 * @param capacity MAP容量
	 * @return MAP对象
	 */
	static public <K, V> Map<K, V> createMap(int capacity) {
		// The capacity is only an initial size; the map still grows when it fills up.
		return new HashMap<K, V>(capacity);
	}

	/**
	 * 创建SET集合
	 * @param <K> 集合类型
	 * @return SET集合
	 */
	static public <K> Set<K> createSet() {
		return new HashSet<K>();
	}

	/**
	 * 创建SET集合
	 * @param <K> 集合类型
	 * @param capacity SET集合容量
	 * @return SET集合
	 */
	static public <K> Set<K> createSet(int capacity) {
		return new HashSet<K>(capacity);
	}

	/**
	 * 创建LIST列表
	 * @param <K> 列表元素类型
	 * @return LIST列表
	 */
	static public <K> List<K> createList() {
		return new ArrayList<K>();
	}

	/**
	 * 创建LIST列表
	 * @param <K> 列表元素类型
	 * @param capacity 列表容量
	 * @return LIST列表
	 */
	static public <K> List<K> createList(int capacity) {
		return new ArrayList<K>(capacity);
	}

	/**
	 * 创建普通队列
	 * @param <K> 列表元素类型
	 * @return Queue队列
	 */
	static public <K> Queue<K> createQueue() {
		// A LinkedList, which also accepts null elements.
		return new LinkedList<K>();
	}

	/**
	 * 创建并发队列
	 * @param <K> 列表元素类型
	 * @return ConcurrentQueue队列
	 */
	static public <K> Queue<K> createConcurrentQueue() {
		return new ConcurrentLinkedQueue<K>();
	}

	/**
	 * 创建阻塞队列
	 * @param <K> 列表元素类型
	 * @param capacity 阻塞队列容量
	 * @return BlockingQueue队列
	 */
	static public <K> BlockingQueue<K> createBlockingQueue(int capacity) {
		// The capacity is a fixed bound; once the queue is full, put blocks and offer returns
		// false.
		return new ArrayBlockingQueue<K>(capacity);
	}

	/**
	 * 创建优先权队列
	 * @param <K> 元素类型
	 * @return PriorityQueue队列
	 */
	static public <K> Queue<K> createPriorityQueue() {
		// Elements need a natural ordering or adding them throws ClassCastException.
		return new PriorityQueue<K>();
	}

	/**
	 * 创建优先权队列
	 * @param <K> 元素类型
	 * @param capacity 队列初始容量
	 * @return PriorityQueue队列
	 */
	static public <K> Queue<K> createPriorityQueue(int capacity) {
		// A capacity below 1 throws IllegalArgumentException.
		return new PriorityQueue<K>(capacity);
	}

	/**
	 * 创建优先权阻塞队列
	 * @param <K> 元素类型
	 * @return PriorityBlockingQueue队列
	 */
	static public <K> BlockingQueue<K> createPriorityBlockingQueue() {
		return new PriorityBlockingQueue<K>();
	}

	/**
	 * 创建优先权阻塞队列
	 * @param <K> 元素类型
	 * @param capacity 队列初始容量
	 * @return PriorityBlockingQueue队列
	 */
	static public <K> BlockingQueue<K> createPriorityBlockingQueue(int capacity) {
		// The capacity is only an initial size, so this queue is unbounded and never blocks on
		// put.
		return new PriorityBlockingQueue<K>(capacity);
	}

	/**
	 * 创建一个并发MAP
	 * @param <K> 关键字类型
	 * @param <V> 数据值类型
	 * @return 并发MAP
	 */
	static public <K, V> ConcurrentMap<K, V> createConcurrentMap() {
		// Null keys and null values both throw NullPointerException.
		return new ConcurrentHashMap<K, V>();
	}

	/**
	 * 创建一个并发MAP
	 * @param <K> 关键字类型
	 * @param <V> 数据值类型
	 * @param capacity MAP容量
	 * @return 并发MAP
	 */
	static public <K, V> ConcurrentMap<K, V> createConcurrentMap(int capacity) {
		return new ConcurrentHashMap<K, V>(capacity);
	}

}
