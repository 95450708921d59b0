package com.rentalix.midp.util;

/**
 *
 * A lightweight Vector of ints made for MIDP.
*/
public final class IntList {
	
	/**
	 * Capacity grows in steps of 16; this must be one less than a power of two for the mask to
	 * round.
	 */
	private int roundMask = 15;
	
	protected int size;
	protected int[] elements = new int[0];


	/**
	 * roundUp(1) is 16 and roundUp(17) is 32.
	 */
	private final int roundUp(int len){
		return (len+roundMask) & ~roundMask;
	}


	/**
	 * Convenience shortcut
	 */
	public final int getSize(){
		return size;
	}


	/**
	 * 
	 * @return A new array holding a copy of the elements.
     */
	public final int[] toArray(){
		int[] ret = new int[size];
		System.arraycopy(elements,0,ret,0,size);
		return ret;
	}


	/**
	 * @param index index of element to return
	 *
	 * @return element at specified index
	 */
	public final int get(int index){
		if (index < 0 || index >= size){
			throw new ArrayIndexOutOfBoundsException(index+" <> "+size);
		}
        return elements[index];
	}


	/**
	 * @param index offset of element to be changed
	 * @param v new value
	 */
    public final void set(int index, int v){
		if (index < 0 || index >= size){
			throw new ArrayIndexOutOfBoundsException(index+" <> "+size);
		}
        elements[index] = v;
    }


    public final void add(int l){
        insert(size, l);
    }


    /**
     * Index may equal size, which appends. Elements from index onward move one place right.
     */
    private void insert(int index, int l){
        if (index < 0 || index > size){
            throw new ArrayIndexOutOfBoundsException(index+" <> "+size);
        }

        // Below are three branchings from which only one will be always
        // executed.
        if (size == 0){
            // This branching is executed before insertion for the first element.
            elements = new int[roundUp(1)];
        } else if (size < elements.length){
            // This branching is executed when there is still enough space and we
            // only need to shift. 
            if (index < size){
                System.arraycopy(elements, index, elements, index+1, size-index);
            }
        } else {
            // This branching is only executed when a new segment has to be allocated.
            int[] dst = new int[roundUp(size+1)];
            // The new array gets the prefix here and the shifted tail below, leaving the slot at
            // index free.
            System.arraycopy(elements,0,dst,0,index);
            if (index < size){
                System.arraycopy(elements, index, dst, index+1, size-index);
            }
            elements = dst;
        }

        elements[index] = l;
        size++;
    }


    public final String toString(){
        // An empty list prints as "[]".
        int vectorEnd = size-1;

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0;i <= vectorEnd;i++){
            sb.append(elements[i]);
            if (i < vectorEnd){
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
