package quarano.base.util;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public class ListEnumeration implements Enumeration {

    private List m_list = null;

    private boolean m_isDesc = false;

    /**
     * Size is fixed at construction, so later changes to the list are not seen.
     */
    private int m_intSize = 0;

    private int m_intIndex = 0;

    /**
     * @param aList the list to enumerate
     */
    public ListEnumeration(List aList) {
        this(aList, false);
    }

    /**
     * @param aList the list to enumerate
     * @param isDesc true to enumerate from the last element to the first
     */
    public ListEnumeration(List aList, boolean isDesc) {
        // A null list leaves size and index at 0, so hasMoreElements is false at once.
        if (aList != null) {
            m_list = aList;
            m_isDesc = isDesc;

            // 计算集合元素总数
            m_intSize = (m_list == null ? 0 : m_list.size());

            // 设置初始索引位置，如果aList为空，则索引位置为-1
            m_intIndex = (m_intSize > 0 ? (isDesc ? m_intSize - 1 : 0) : -1);
        }
    }

    public boolean hasMoreElements() {
        // 如果索引位置不小于０且小于集合大小，则认为还存在后续元素，并返回真
        if (m_intIndex >= 0 && m_intIndex < m_intSize) {
            return true;
        } else {
            return false;
        }
    }

    public Object nextElement() {
        // 如果判断到不存在后续元素，则抛出异常，并返回
        if (!hasMoreElements()) {
            throw new NoSuchElementException("The next element is not found.");
        }

        // 返回基于索引号（递增或递减顺序）的集合元素，并执行递增或递减的索引变化
        return m_list.get(m_isDesc ? m_intIndex-- : m_intIndex++);
    }

    /**
     * 统计集合剩余元素数量（仅适用于枚举操作未结束前）
     * 
     * @return 集合剩余元素数量
     */
    public int countElements() {
        // Remaining count: with size 5 and index 2, ascending leaves 5 - 2 = 3 and descending
        // leaves 2 + 1 = 3.
        return (hasMoreElements() ? (m_isDesc ? m_intIndex + 1 : m_intSize
                - m_intIndex) : 0);
    }
}
