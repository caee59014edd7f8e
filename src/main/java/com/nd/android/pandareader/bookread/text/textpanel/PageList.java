/*
 * A fixed ring buffer of five slots, used as a double-ended list. head and tail are the slot
 * indexes of the first and last elements, and count is how many are held. Adding at either end
 * when all five slots are full overwrites the element at the other end and keeps count at five.
 * get works on logical positions counted from head, while getSlot and set address raw slots.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

public final class PageList<E>{
   private E[] elements;
   private static final Object[] EMPTY=new Object[0];
   private int head=0;
   private int tail=0;
   private int count=0;
   private int capacity=5;
   public PageList(){
   	try{
		this.elements=(E[])new Object[capacity];
	}catch(NegativeArraySizeException e){
		throw new IllegalArgumentException();
	}
    }

   public final boolean addFirst(E e){
   	if(head==0){
		head=capacity-1;
	}else{
		head--;
	}
	elements[head]=e;
	if(count==0){
		tail=head;
		count++;
		return true;
	}
	// head has met tail, so the buffer was full: the old last element was overwritten and tail
	// steps back over it.
	if(tail==head){
		if(tail==0){
			tail=capacity-1;
		}else{
			tail--;
		}
		return true;
	}
	count++;
	return true;
    }

   public final boolean addLast(E e){
	if(tail==capacity-1){
		tail=0;
	}else{
		tail++;
	}
	elements[tail]=e;
	if(count==0){
		head=tail;
		count++;
		return true;
	}
	if(head==tail){
		if(head==capacity-1){
			head=0;
		}else{
			head++;
		}
		return true;
	}
	count++;
	return true;
      }

    public final E removeFirst(){
    	if(count==0){
		return null;
	    }
    	if(head==capacity-1){
    		head=0;
    		count--;
    		return (E)this.elements[capacity-1];
    	}
    	head++;
    	count--;
    	return (E)this.elements[head-1];
    }

   public final boolean add(E e){
	// The first element goes in through addFirst; later ones go to the end.
	return count==0?addFirst(e):addLast(e);
    }

    public final E removeLast(){
    	if(count==0){
		return null;
	}
    	if(tail==0){
    		tail=capacity-1;
    		count--;
    		return this.elements[0];
    	}
    	tail--;
    	count--;
    	return (E)this.elements[tail+1];
    }

   public final E getSlot(int i){
	return (i<0||i>=capacity)?null:(E)elements[i];
   }

   public final E get(int i){
	// Rejects i == count, which would read one past the last logical element.
	if(i<0||i>=count){
		return null;
	}
	// E.g. head 3 and i 2 give slot 0.
	i=(head+i)%capacity;
	return (E)elements[i];
    }

   public final boolean set(E e,int i){
	if(i>=0&&i<capacity){
		elements[i]=e;
		return true;
	}
	return false;
    }
   public final E first(){
	return (E)elements[head];
}
   public final E last(){
	return (E)elements[tail];
}

   public final int size(){
	return count;
    }

   public final void clear(){
	for(int i=0;i<elements.length;i++){
		elements[i]=null;
	}
	head=0;
	tail=0;
	count=0;
    }
}
