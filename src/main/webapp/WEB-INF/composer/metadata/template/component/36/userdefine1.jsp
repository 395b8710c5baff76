<div class="userdefine1"></div>
